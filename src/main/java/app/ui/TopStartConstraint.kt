/*
 * Places an element at the parent's start, 17 dp below its top edge.
 */
package app.ui

import androidx.compose.ui.unit.dp

object TopStartConstraint : (androidx.constraintlayout.compose.ConstrainScope) -> Unit {
    override fun invoke(scope: androidx.constraintlayout.compose.ConstrainScope) {
        scope.run {
            top.linkTo(parent.top, 17.dp)
            start.linkTo(parent.start)
        }
    }
}
