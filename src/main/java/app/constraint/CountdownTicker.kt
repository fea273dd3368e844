package app.constraint

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun countdownTicker(
    endTimeState: MutableState<Long>,
    remainingState: MutableState<Long>
) {
    // A 500ms pause comes first, only while time remains.
    if (readTimeLeft(endTimeState) > SystemClock.elapsedRealtime()) delay(500L)
    if (readTimeLeft(endTimeState) <= SystemClock.elapsedRealtime()) return
    do {
        // Updated before each 1s wait; it is not set to zero when the loop ends.
        remainingState.value = readTimeLeft(endTimeState) - SystemClock.elapsedRealtime()
        delay(1000L)
    } while (readTimeLeft(endTimeState) > SystemClock.elapsedRealtime())
}
