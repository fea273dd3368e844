/*
 * Pins an item's end to the first item's reference end, and its top and bottom to the last item's
 * reference, each edge overlapping by 2 dp.
 */
package app.constraint

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

class ChainEdgeConstraints(private val items: List<Any>) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrain: ConstrainScope) {
        // items must be non-empty and hold ConstraintHolder values, or first() or the cast throws.
        constrain.end.linkTo(
            anchor = (items.first() as ConstraintHolder).reference.end,
            margin = (-2).dp,
        )
        constrain.top.linkTo(
            anchor = (items.last() as ConstraintHolder).reference.top,
            margin = (-2).dp,
        )
        constrain.bottom.linkTo(
            anchor = (items.last() as ConstraintHolder).reference.bottom,
            margin = (-2).dp,
        )
    }
}
