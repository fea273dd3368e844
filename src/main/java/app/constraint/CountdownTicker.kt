/*
 * After a 500 ms start delay, writes readTimeLeft() minus elapsed realtime into remainingState
 * about once a second until that reading is no longer in the future, and returns at once if it
 * already is not.
 */
package app.constraint

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun countdownTicker(
    endTimeState: MutableState<Long>,
    remainingState: MutableState<Long>
) {
    if (endTimeState.readTimeLeft() > SystemClock.elapsedRealtime()) delay(500L)
    if (endTimeState.readTimeLeft() <= SystemClock.elapsedRealtime()) return
    do {
        remainingState.value = endTimeState.readTimeLeft() - SystemClock.elapsedRealtime()
        delay(1000L)
    } while (endTimeState.readTimeLeft() > SystemClock.elapsedRealtime())
}
