/*
 * Derives offset bounds from a measured height: with minOffset 100 and height 600 the range
 * becomes -500 to 0, and heights not above minOffset leave the bounds unchanged.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.unit.IntSize

internal class BoundsUpdater(
    private val offsetAnimatable: Animatable<Float, *>,
    private val minOffset: Float,
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        val max = size.height.toFloat()
        if (max > minOffset) {
            val minBound = minOffset - max
            offsetAnimatable.updateBounds(minBound, 0f)
        }
    }
}
