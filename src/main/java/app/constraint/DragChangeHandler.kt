/*
 * Handles one pointer change during a drag, in one of two modes chosen by the factory used.
 * Velocity mode adds the move's length to a shared distance counter, snaps the offset by the
 * horizontal move through DragOffsetSnapper, and feeds the position to a velocity tracker. Offset
 * mode turns the vertical move into a timer of whole minutes from 0 to 60 and vibrates on
 * 2.5-minute steps. Both modes keep their own objects in the untyped target and state fields, so
 * the factory that builds a handler fixes what those fields hold.
 */
package app.constraint

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.consumePositionChange
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import util.Utils

/**
 * 拖动的单次 callback，两种用法：
 *
 * 1. [velocityTracking]：累积拖动距离，把偏移 snap 到手指位置，
 *    并把当前位置喂给 velocityTracker。
 * 2. [offsetDrag]：按竖直拖动量换算出 0~60 分钟的定时（按整分钟取整），
 *    每跨过一个 2.5 分钟的刻度震动一次。
 */
internal class DragChangeHandler private constructor(
    private val tracksVelocity: Boolean,
    private val positionState: Animatable<Float, AnimationVector1D>,
    private val scope: CoroutineScope,
    private val target: Any,
    private val state: Any,
) {
    companion object {

        /**
         * Offset mode: target holds the Context used for vibration, and state holds the timer
         * value in milliseconds.
         */
        fun offsetDrag(
            positionState: Animatable<Float, AnimationVector1D>,
            scope: CoroutineScope,
            context: Context,
            timeLeft: MutableState<Long>,
        ): DragChangeHandler {
            return DragChangeHandler(
                false,
                positionState,
                scope,
                context,
                timeLeft,
            )
        }

        /**
         * Velocity mode: target holds the shared distance counter, and state holds the velocity
         * tracker.
         */
        fun velocityTracking(
            totalDistance: Ref.FloatRef,
            scope: CoroutineScope,
            velocityTracker: VelocityTracker,
            offsetState: Animatable<Float, AnimationVector1D>,
        ): DragChangeHandler {
            return DragChangeHandler(
                true,
                offsetState,
                scope,
                totalDistance,
                velocityTracker,
            )
        }

    }

    operator fun invoke(change: PointerInputChange) {
        if (tracksVelocity) {
            val totalDistance = target as Ref.FloatRef
            // getDistance is the length of the move vector, so diagonal moves count in full and
            // the counter only grows.
            totalDistance.element += change.positionChange().getDistance()
            // snapTo suspends, so it is launched; this call returns before the offset has moved.
            scope.launch { DragOffsetSnapper(positionState, change)() }
            (state as VelocityTracker).addPosition(change.uptimeMillis, change.position)
        } else {
            val dragAmount = change.positionChange().y
            change.consumePositionChange()
            // A missing bound counts as 0. If the range is empty or inverted, the change is still
            // consumed, but neither the offset nor the timer moves.
            val maxOffset = positionState.upperBound ?: 0f
            val minOffset = positionState.lowerBound ?: 0f
            val totalRange = maxOffset - minOffset
            if (totalRange > 0f) {
                @Suppress("UNCHECKED_CAST")
                val timeLeft = state as MutableState<Long>
                val prevMillis = timeLeft.readMillis()
                val totalMillis = 60 * 60 * 1000L
                // Uses the value from before this move's snap, which is only launched on the next
                // line. Example: range 600, value -300, dragAmount 0 gives (0 + 300) / 600 *
                // 3,600,000 = 1,800,000 ms, which is 30 minutes.
                val rawTargetMillis = ((-dragAmount - positionState.value) / totalRange * totalMillis).toLong()
                scope.launch { positionState.snapTo(positionState.value + dragAmount) }
                val clamped = rawTargetMillis.coerceIn(0L, totalMillis)
                // Clamping and then dividing truncates down to whole minutes: 1,859,999 ms gives
                // 30 minutes, stored as 1,800,000 ms.
                val newMinutes = clamped / 60_000L
                timeLeft.value = newMinutes * 60_000L

                // 跨过 2.5 分钟刻度时震动
                if (timeLeft.readMillis() / (2.5 * 60_000L).toLong() !=
                    prevMillis / (2.5 * 60_000L).toLong()
                ) {
                    // Steps are 150,000 ms. Going from 29 to 30 minutes moves the step index from
                    // 11 to 12 and vibrates, while going from 30 to 31 stays at 12.
                    Utils.vibrate(target as Context)
                }
            }
        }
    }
}
