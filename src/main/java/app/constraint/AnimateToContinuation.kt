/*
 * Keeps an Animatable and a fixed target so that a later suspend call can animate the value to
 * that target.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

 class AnimateToContinuation(
 private val animatable: Animatable<Float, AnimationVector1D>,
 private val target: Float,
) {

 suspend fun animateToTarget() {
  animatable.animateTo( target)
 }
}
