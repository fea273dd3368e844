/*
 * Constraint lambda that links all four edges of the item to the matching edges of the previous
 * holder's reference, centering it on that box in both axes.
 */
package app.constraint

import androidx.constraintlayout.compose.ConstrainScope

class ChainedHorizontalConstraint(
        private val previous: ConstraintHolder
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(previous.reference.start)
        scope.end.linkTo(previous.reference.end)
        scope.top.linkTo(previous.reference.top)
        scope.bottom.linkTo(previous.reference.bottom)
    }
}
