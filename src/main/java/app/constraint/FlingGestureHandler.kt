/*
 * Runs the drag loop for this pointer input inside its own coroutine scope, so the settle
 * animations the loop launches are children that finish or cancel with it.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.splineBasedDecay
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope

internal suspend fun PointerInputScope.flingGestureHandler(
    offsetAnimatable: Animatable<Float, AnimationVector1D>,
    containerSize: Int,
    itemSize: Int
) {
    splineBasedDecay<Float>(this)
    coroutineScope {
        dragGestureLoop(this@flingGestureHandler, offsetAnimatable, containerSize, itemSize)
    }
}
