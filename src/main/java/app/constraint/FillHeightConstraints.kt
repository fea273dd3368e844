/*
 * Stretches an item's height to span the parent from top to bottom while keeping its own width and
 * centring it horizontally.
 */
package app.constraint

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object FillHeightConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(constrain: ConstrainScope) {
        constrain.top.linkTo(constrain.parent.top)
        constrain.start.linkTo(constrain.parent.start)
        constrain.end.linkTo(constrain.parent.end)
        constrain.bottom.linkTo(constrain.parent.bottom)
        constrain.width = Dimension.wrapContent
        // fillToConstraints takes the height from the top and bottom links set above.
        constrain.height = Dimension.fillToConstraints
    }
}
