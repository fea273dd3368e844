package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State

suspend fun AnimateAlphaLoop(
  state: State<Float>,
  animatable: Animatable<Float, AnimationVector1D>,
) {
  // Snap back to full alpha when the state is not 1
  if (state.value != 1f) animatable.snapTo(1f)
  // Pulse between 0.4 and full alpha while the state stays at 1
  while (state.value == 1f) {
    // Each leg takes 3500 ms, so one pulse is 7 seconds, and the state is checked only after both
    // legs finish.
    animatable.animateTo(0.4f, tween(3500))
    animatable.animateTo(1f, tween(3500))
  }
}
