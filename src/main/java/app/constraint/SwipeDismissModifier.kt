/*
 * Bounds offsetX to [-maxOffset, 0], runs a fling handler that restarts when maxOffset or
 * dismissThreshold changes, and moves the element by the animatable's value.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput

fun Modifier.swipeToDismiss(offsetX: Animatable<Float, AnimationVector1D>, maxOffset: Int, dismissThreshold: Int): Modifier = composed {
    val flingGestureHandler: suspend PointerInputScope.() -> Unit = { flingGestureHandler(offsetX, dismissThreshold, maxOffset) }
    val lambdaArg = -maxOffset.toFloat()
    // Runs on every composition. For example, maxOffset 300 allows offsets only from -300 to 0, so
    // movement is leftward.
    offsetX.updateBounds(lambdaArg, 0f)
    pointerInput(Pair(maxOffset, dismissThreshold), flingGestureHandler)
        .offset(PixelOffsetProvider(offsetX, 0))
}
