/*
 * Handles one horizontal drag: waits for a press, moves offset by each horizontal pointer change,
 * and after release animates offset to the nearest snap point.
 */
package app.constraint

import androidx.compose.ui.util.lerp
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

internal suspend fun AwaitPointerEventScope.SnapDragCoroutine(
    offset: Animatable<Float, AnimationVector1D>,
    snapPoints: List<Float>,
    scope: CoroutineScope,
    baseOffset: Float,
) {
    val change = awaitFirstDown().apply {
        consume()
    }
    // horizontalDrag returns when the pointer lifts; its callback cannot suspend, so each snapTo
    // is launched, and Animatable clamps it to its bounds.
    horizontalDrag(change.id) {
        val startOffset = offset.value
        val newOffset = startOffset + it.positionChange().x
        scope.launch {
            offset.snapTo(newOffset)
        }
    }
    // With no upper bound set, snap points map onto the range from baseOffset to 0.
    val max = offset.upperBound ?: 0f
    // Example: baseOffset 0, upper bound 300 and snapPoints 0, 0.5, 1 give 0, 150 and 300; a
    // release at 200 animates to 150. Empty snapPoints leaves offset where the drag ended.
    if (snapPoints.isNotEmpty()) {
        // Each snap point is mapped from baseOffset to max, and the result nearest the current offset wins.
        val snapPos = snapPoints.map { lerp(baseOffset, max, it) }.minBy { snap ->
            abs(snap - offset.value)
        }
        scope.launch {
            offset.animateTo(snapPos)
        }
    }
}
