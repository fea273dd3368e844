/*
 * Moves the animatable by delta at once, with no animation, starting from its current value.
 * snapTo keeps the result within any bounds set on the animatable.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun snapByOffset(animatable: Animatable<Float, AnimationVector1D>, delta: Float) {
    animatable.snapTo(animatable.value + delta)
}
