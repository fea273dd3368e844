/*
 * Follows one pointer through a horizontal drag and passes each move to a velocity-mode
 * DragChangeHandler that shares the caller's distance counter, velocity tracker and offset. invoke
 * extends AwaitPointerEventScope, so it runs only inside a pointer-event block.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.util.VelocityTracker
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * 水平拖动手势：对指定指针执行 horizontalDrag，每次移动交给 [DragChangeHandler]
 * 做距离累积、偏移 snap 和速度采样。
 */
internal class HorizontalDragGesture(
    val id: PointerId,
    private val totalDistance: Ref.FloatRef,
    private val scope: CoroutineScope,
    private val velocityTracker: VelocityTracker,
    private val offsetState: Animatable<Float, AnimationVector1D>,
) {

    suspend fun AwaitPointerEventScope.invoke(): Boolean {
        val handler = DragChangeHandler.velocityTracking(
            totalDistance, scope, velocityTracker, offsetState,
        )
        // horizontalDrag returns true when the pointer lifts and false when the drag is cancelled.
        return horizontalDrag(id, handler::invoke)
    }
}
