package app.billing

import androidx.compose.runtime.MutableState

/** Sets [state] to false (kinds 0-2) or true (kind 3), or increments it (other kinds). */
class StateSetter(val state: MutableState<*>, val kind: Int) : () -> Unit {
    override fun invoke() {
        // Kinds 0-2 behave the same. Kinds above 3 need state to hold an Int.
        when (kind) {
            0, 1, 2 -> (state as MutableState<Boolean>).value = false
            3 -> (state as MutableState<Boolean>).value = true
            else -> (state as MutableState<Int>).value = state.value + 1
        }
    }
}
