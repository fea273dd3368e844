/*
 * Sets the offset bounds from a measured width: the lower bound is minOffset and the upper is the
 * width minus both paddings, so width 1080 with paddings 40 and 60 gives 980.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.unit.IntSize

internal class WidthBoundsUpdater(
    private val offsetAnimatable: Animatable<Float, *>,
    private val minOffset: Float,
    private val endPadding: Float,
    private val trailingPadding: Float,
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        val bounds = minOffset
        val max = size.width.toFloat() - endPadding - trailingPadding
        offsetAnimatable.updateBounds(bounds, max)
    }
}
