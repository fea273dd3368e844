/*
 * Suspends for the given number of milliseconds, then resets the state to null.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun ClearStateAfterDelay(delayMillis: Long, state: MutableState<Any?>) {
    delay(delayMillis)
    state.value = null
}
