package app.constraint

import android.content.Context
import android.os.SystemClock
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Loops forever, one press and drag per pass. While a press lasts, lastDownTime is 0. After
 * release it holds the end time on the elapsedRealtime clock.
 */
suspend fun PointerInputScope.pressTimerLoop(
        pointerEvent: CoroutineScope,
        callback: (Long?, MutableState<Long>) -> Unit,
        callbackRef: Ref.ObjectRef<MutableState<Long>>,
        isPressed: MutableState<Boolean>,
        lastDownTime: MutableState<Long>,
        animatable: Animatable<Float, AnimationVector1D>,
        context: Context,
        durationState: MutableState<Long>
) {
    val pointerId = awaitPointerEventScope { awaitDownPointerId() }
    isPressed.value = true
    val newLastDownTime = 0L
    lastDownTime.value = newLastDownTime
    awaitPointerEventScope {
        verticalDragHandler(pointerId.value, animatable, pointerEvent, context, durationState)
    }

    while (true) {
        val currentDuration = durationState.readMillis()
        // Round the duration to the nearest multiple of five minutes
        val roundedDuration = 300000L.let { roundingInterval ->
            val rest = currentDuration.rem(roundingInterval)
            val lower = currentDuration.minus(rest)
            val upper = roundingInterval.plus(lower)
            if (currentDuration.minus(lower) < upper.minus(currentDuration)) {
                lower
            } else {
                upper
            }
        }
        durationState.value = roundedDuration
        isPressed.value = false
        // The end time is the current elapsedRealtime plus the rounded duration.
        val newLastDownTime = SystemClock.elapsedRealtime().plus(durationState.readMillis())
        lastDownTime.value = newLastDownTime
        if (durationState.readMillis() > 0) {
            callback(lastDownTime.readTimeLeft(), callbackRef.element)
        } else {
            // With a duration of zero or less, no time left is reported.
            callback(null, callbackRef.element)
        }
        val nextPointerId = awaitPointerEventScope { awaitDownPointerId() }
        isPressed.value = true
        val newLastDownTime2 = 0L
        lastDownTime.value = newLastDownTime2
        awaitPointerEventScope {
            verticalDragHandler(nextPointerId.value, animatable, pointerEvent, context, durationState)
        }
    }
}
