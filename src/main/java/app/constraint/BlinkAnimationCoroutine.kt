/*
 * Runs a blink loop while a state sits at full alpha; it always leaves the Animatable at 1.0 on
 * entry, and after each completed cycle.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State

suspend fun animateBlinking(active: State<Float>, blink: Animatable<Float, AnimationVector1D>) {
    val alphaMin = 0.1f
    val alphaMax = 1.0f
    // 3.5 seconds gives 3500 ms per half, so one fade out and back in lasts 7000 ms. The state is
    // rechecked only between full cycles.
    val blinkDuration = (3.5 * 1000L).toInt()

    if (active.value != alphaMax) {
        blink.snapTo(alphaMax)
    }

    // Keep fading out and back in while the state stays at full alpha
    while (active.value == alphaMax) {
        blink.snapTo(alphaMax)
        blink.animateTo(targetValue = alphaMin, tween(blinkDuration))
        blink.animateTo(targetValue = alphaMax, tween(blinkDuration))
    }
}
