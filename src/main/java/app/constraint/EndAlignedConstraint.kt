/*
 * Constraint lambda that centers a wrap-content item horizontally on the previous holder's
 * reference. It links the item's top to that reference's top with a -19 dp margin. Its bottom
 * stays unlinked.
 */
package app.constraint

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

class EndAlignedConstraint(
        private val previous: ConstraintHolder
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(previous.reference.start)
        scope.end.linkTo(previous.reference.end)
        scope.top.linkTo(previous.reference.top, margin = (-19).dp)
        scope.end.linkTo(previous.reference.end)
        scope.width = Dimension.wrapContent
        scope.height = Dimension.wrapContent
    }
}
