/*
 * Springs an Animatable to a fraction of its bounded range, measured down from the upper bound. A
 * missing bound counts as 0.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

suspend fun bounceSpring(y0: Animatable<Float, AnimationVector1D>, target: Float) {
    val upperBound = y0.upperBound ?: 0f
    val range = upperBound - (y0.lowerBound ?: 0f)
    // Example: with bounds 0 to 1000 and target 0.25, the result is 1000 − 250 = 750. A damping
    // ratio of 0.75, being below 1, makes the spring overshoot slightly.
    val targetY0 = upperBound - range * target
    val stiffness = 200f
    val bounceFactor = 0.75f
    y0.animateTo(targetY0, spring(bounceFactor, stiffness))
}
