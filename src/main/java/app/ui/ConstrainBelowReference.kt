/*
 * Constraint block that stretches a composable across the parent's width, from the parent's top
 * down to the top edge of the given reference.
 */
package app.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class ConstrainBelowReference(
    private val reference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            scope.top.linkTo(scope.parent.top)
            scope.start.linkTo(scope.parent.start)
            scope.end.linkTo(scope.parent.end)
            scope.bottom.linkTo(reference.top)
            // With fillToConstraints, the height spans the gap between the parent's top and the
            // reference's top instead of following the content.
            scope.height = Dimension.fillToConstraints
        }
    }
}
