package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

// Mode 0 offsets horizontally by the rounded value; other modes offset vertically by the truncated value.
class PixelOffsetProvider(
    private val offsetAnimatable: Animatable<Float, AnimationVector1D>,
    private val mode: Int
) : Function1<Density, IntOffset> {
    /**
     * Reads the value on every call, so the offset follows the animation.
     */
    operator override fun invoke(density: Density): IntOffset {
        return when (mode) {
            // 2.6 gives 3 here and 2 below; -2.6 gives -3 here and -2 below, since toInt truncates
            // toward zero.
            0 -> IntOffset(offsetAnimatable.value.roundToInt(), 0)
            else -> IntOffset(0, offsetAnimatable.value.toInt())
        }
    }
}
