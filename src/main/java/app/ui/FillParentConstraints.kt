/*
 * Links all four edges to the parent and sizes both dimensions with fillToConstraints, so the
 * element spans the parent; the row divider uses it.
 */
package app.ui

import androidx.constraintlayout.compose.Dimension

object FillParentConstraints : (androidx.constraintlayout.compose.ConstrainScope) -> Unit {
    override fun invoke(scope: androidx.constraintlayout.compose.ConstrainScope) {
        scope.run {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
            height = Dimension.fillToConstraints
            width = Dimension.fillToConstraints
        }
    }
}
