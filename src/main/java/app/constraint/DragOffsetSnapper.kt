/*
 * Offsets a position by one pointer change's horizontal delta with no animation; it suspends, so
 * callers launch it in a coroutine.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange

/**
 * 拖动时把 [positionState] 立即 snap 到「当前值 + 本次水平位移」，
 * 让偏移跟随手指。
 */
internal class DragOffsetSnapper(
    private val positionState: Animatable<Float, AnimationVector1D>,
    private val change: PointerInputChange,
) {

    suspend operator fun invoke() {
        val current = positionState.value
        // The value is read when the snap runs, so each queued snap adds its delta to whatever is
        // current then.
        val target = change.positionChange().x + current
        positionState.snapTo(target)
    }
}
