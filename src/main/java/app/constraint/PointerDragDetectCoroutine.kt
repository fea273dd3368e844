/*
 * Entry point for a pointerInput block: coroutineScope gives the gesture loop a scope for
 * launching animations and suspends until that loop and its jobs end or are cancelled.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope

internal suspend fun PointerInputScope.PointerDragDetectCoroutine(
    offset: Animatable<Float, AnimationVector1D>,
    snapPoints: List<Float>,
    baseOffset: Float
) {
    coroutineScope {
        PointerDetectCoroutine(this@PointerDragDetectCoroutine, offset, snapPoints, baseOffset)
    }
}
