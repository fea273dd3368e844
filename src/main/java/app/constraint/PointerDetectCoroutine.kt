/*
 * Handles drag gestures until cancelled: each pass opens a pointer-event scope, runs
 * SnapDragCoroutine for one press, drag and release, then loops to wait for the next press.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.PointerDetectCoroutine(
    pointerScope: PointerInputScope,
    offset: Animatable<Float, AnimationVector1D>,
    snapPoints: List<Float>,
    baseOffset: Float
) {
    while (true) {
        pointerScope.awaitPointerEventScope {
            // The outer scope is passed so that the snapTo and animateTo jobs launch there rather
            // than inside the pointer-event pass.
            SnapDragCoroutine(offset, snapPoints, this@PointerDetectCoroutine, baseOffset)
        }
    }
}
