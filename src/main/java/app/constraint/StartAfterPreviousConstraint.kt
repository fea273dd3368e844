/*
 * Places a wrap-content item in a row that is centered vertically in the parent. It sits 2 dp
 * after the previous holder's reference. When previous is null, it sits 20 dp from the parent's
 * start.
 */
package app.constraint

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

class StartAfterPreviousConstraint(
        private val previous: ConstraintHolder?
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        if (previous != null) {
            scope.start.linkTo(previous.reference.end, margin = 2.dp)
        } else {
            scope.start.linkTo(scope.parent.start, margin = 20.dp)
        }

        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
        scope.width = Dimension.wrapContent
        scope.height = Dimension.wrapContent
    }
}
