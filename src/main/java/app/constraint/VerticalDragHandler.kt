/*
 * Tracks a vertical drag of one pointer. Each drag change goes to the handler built by
 * DragChangeHandler.offsetDrag from the animatable, scope, context and timeLeft.
 */
package app.constraint

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.verticalDrag
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerId
import kotlinx.coroutines.CoroutineScope

suspend fun AwaitPointerEventScope.verticalDragHandler(
        pointerId: Long,
        animatable: Animatable<Float, AnimationVector1D>,
        scope: CoroutineScope,
        context: Context,
        timeLeft: MutableState<Long>
): Boolean {
    // The raw Long is wrapped back into a PointerId. verticalDrag returns true when the drag ends
    // with the pointer lifted, and false when the drag is cancelled.
    return verticalDrag(PointerId(pointerId), DragChangeHandler.offsetDrag(animatable, scope, context, timeLeft)::invoke)
}
