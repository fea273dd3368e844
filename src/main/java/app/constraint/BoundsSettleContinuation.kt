/*
 * Moves an offset animation to one of its two bounds once a drag ends, picking the target from the
 * release velocity, from where the value sits, or from a snap rule.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref

internal suspend fun settleBounds(
    offsetAnimatable: Animatable<Float, AnimationVector1D>,
    offsetRef: Ref.FloatRef,
    pointerScope: PointerInputScope,
    threshold: Float,
    containerSize: Int,
    itemSize: Int,
    velocity: Float
) {
    val lowerB = offsetAnimatable.lowerBound!!
    val upperB = offsetAnimatable.upperBound!!
    var shouldSnapToUpper = false
    // The snap fires only when the value sits exactly at the lower bound, the drag moved less than
    // 50 dp and threshold is below containerSize minus itemSize.
    if (offsetAnimatable.value == offsetAnimatable.lowerBound &&
        offsetRef.element < with(pointerScope) { 50.dp.toPx() } &&
        threshold < containerSize - itemSize
    ) {
        shouldSnapToUpper = true
    }
    if (shouldSnapToUpper) {
        offsetAnimatable.animateTo(offsetAnimatable.upperBound!!)
    } else if (velocity > 0.0f) {
        offsetAnimatable.animateTo(upperB, spring(), velocity)
    } else if (velocity < 0.0f) {
        offsetAnimatable.animateTo(lowerB, spring(), velocity)
    } else {
        // With no velocity the closer bound wins: bounds 0 and 200 with value 60 give 60 < 140, so
        // the animation goes to 0.
        val nearestBound = if (offsetAnimatable.value - lowerB < upperB - offsetAnimatable.value) lowerB else upperB
        offsetAnimatable.animateTo(nearestBound, tween(300))
    }
}
