/*
 * Runs a press-and-drag timer. Each press sets isPressed and lets a vertical drag change
 * durationState. On release the duration is snapped to a five-minute step, and endTime gets its
 * deadline on the elapsedRealtime clock. The result then goes to callback.
 */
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
 * Loops forever, one press and drag per pass. While a press lasts, endTime is 0. After
 * release it holds the end time on the elapsedRealtime clock.
 */
suspend fun PointerInputScope.pressTimerLoop(
        scope: CoroutineScope,
        callback: (Long?, MutableState<Long>) -> Unit,
        timeLeftRef: Ref.ObjectRef<MutableState<Long>>,
        isPressed: MutableState<Boolean>,
        endTime: MutableState<Long>,
        animatable: Animatable<Float, AnimationVector1D>,
        context: Context,
        durationState: MutableState<Long>
) {
    // The first press is handled before the loop, so each pass of the loop begins with a release.
    val pointerId = awaitPointerEventScope { awaitDownPointerId() }
    isPressed.value = true
    endTime.value = 0L
    awaitPointerEventScope {
        // Suspends until the drag of this pointer ends; the PointerId is passed on as its raw Long
        // value.
        verticalDragHandler(pointerId.value, animatable, scope, context, durationState)
    }

    while (true) {
        val currentDuration = durationState.readMillis()
        // Round the duration to the nearest multiple of five minutes
        val roundedDuration = 300000L.let { roundingInterval ->
            val rest = currentDuration.rem(roundingInterval)
            // Ties round up. 420000 ms has rest 120000, lower 300000 and upper 600000; 120000 <
            // 180000, so the result is 300000. 450000 is 150000 from both, the test fails, and the
            // result is 600000. Zero stays zero.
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
        // The deadline is read back from durationState after rounding, so it uses the snapped
        // duration.
        endTime.value = SystemClock.elapsedRealtime().plus(durationState.readMillis())
        // A zero duration reports null instead of a time left.
        if (durationState.readMillis() > 0) {
            callback(endTime.readTimeLeft(), timeLeftRef.element)
        } else {
            callback(null, timeLeftRef.element)
        }
        // Waits for the next press, then marks it and clears endTime as on the first press.
        val nextPointerId = awaitPointerEventScope { awaitDownPointerId() }
        isPressed.value = true
        endTime.value = 0L
        awaitPointerEventScope {
            verticalDragHandler(nextPointerId.value, animatable, scope, context, durationState)
        }
    }
}
