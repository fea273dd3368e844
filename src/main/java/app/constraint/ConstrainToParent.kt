/*
 * Pins a ConstraintLayout child to its parent's end edge and, by linking both top and bottom,
 * centres it vertically, leaving start unconstrained.
 */
package app.constraint

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainToParent : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.end.linkTo(constrainScope.parent.end)
        constrainScope.top.linkTo(constrainScope.parent.top)
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
    }
}
