/*
 * Sends TimerPicker's selection callback into two states owned by the caller. PeelStateLambda
 * creates a PlayerStateLambda and hands it to TimerPicker as the callback.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.constraint.TimerPicker

private class PlayerStateLambda(
    private val mode: Int,
    private val positionState: MutableState<Long>,
    private val leftState: MutableState<MutableState<Long>>
) : Function2<Long?, MutableState<Long>, Unit> {
    /**
     * Both arguments are written straight into the held states, and a null position (OFF) is stored as
     * 0.
     */
    override fun invoke(position: Long?, left: MutableState<Long>) {
        positionState.value = position ?: 0L
        leftState.value = left
    }
}

@Composable
fun PeelStateLambda(
    positionState: MutableState<Long>,
    leftState: MutableState<MutableState<Long>>
) {
    // remember, keyed on both states, keeps the same callback across recompositions and builds a
    // new one only when either state object changes.
    val onSelected = remember(positionState, leftState) { PlayerStateLambda(0, positionState, leftState) }
    TimerPicker(onSelected)
}
