package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.constraint.TimerComposables

private class PlayerStateLambda(
    private val mode: Int,
    private val positionState: MutableState<Long?>,
    private val leftState: MutableState<Any?>
) : Function2<Long?, MutableState<Any?>, Unit> {
    /**
     * Both arguments are written straight into the held states, and a null position is stored as
     * null.
     */
    override fun invoke(position: Long?, left: MutableState<Any?>) {
        positionState.value = position
        leftState.value = left
    }
}

@Composable
private fun PlayerTimerContent(
    positionState: MutableState<Long?>,
    leftState: MutableState<Any?>
) {
    // Keyed on both states, so the callback is rebuilt only when either state object changes.
    val onSelected = remember(positionState, leftState) { PlayerStateLambda(0, positionState, leftState) }
    TimerComposables.TimerPicker(onSelected)
}
