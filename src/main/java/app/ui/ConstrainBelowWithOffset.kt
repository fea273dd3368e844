/*
 * Constraint block that centers a composable horizontally in the parent and hangs its top off a
 * reference's bottom edge.
 */
package app.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainBelowWithOffset(
    private val reference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // The -20dp margin moves the top up relative to the reference's bottom instead of
            // leaving a gap below it.
            scope.top.linkTo(reference.bottom, -20.dp)
            scope.start.linkTo(scope.parent.start)
            scope.end.linkTo(scope.parent.end)
        }
    }
}
