/*
 * Constraint block that fills the area to the left of a reference: it sits 40dp in from the
 * parent's start, top and bottom, and ends 22dp before the reference's start.
 */
package app.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class ConstrainBesideReference(
    private val reference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            scope.start.linkTo(scope.parent.start, 40.dp)
            scope.top.linkTo(scope.parent.top, 40.dp)
            scope.bottom.linkTo(scope.parent.bottom, 40.dp)
            scope.end.linkTo(reference.start, 22.dp)
            // Both sizes use fillToConstraints, so the links above set the size rather than the
            // content does.
            scope.width = Dimension.fillToConstraints
            scope.height = Dimension.fillToConstraints
        }
    }
}
