/*
 * Turns touch events on an on/off control into a four-state press cycle held in pressState. A down
 * press moves an idle UP state into the matching DOWN state, recording the touch time, playing a
 * sound and firing a link callback. On release, onToggle is asked to commit the change, and its
 * answer keeps or reverts the new state; a cancel reverts without asking. While enabled every
 * event is consumed; when disabled none are.
 */
package app.constraint

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.runtime.MutableState
import app.sound.SoundPlayer
import app.ui.LinkActionCallback
import com.lemo.lemofm.R

internal class PressGestureHandler(
    private val enabled: Boolean,
    private val onToggle: (Boolean) -> Boolean,
    private val context: Context,
    private val pressState: MutableState<RadioState>,
) : (MotionEvent) -> Boolean {
    override fun invoke(event: MotionEvent): Boolean {
        if (!enabled) return false
        // A new callback is built on every event, including events that leave the state unchanged.
        val callback = LinkActionCallback(13, context)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Down on TURN_OFF_UP heads toward on, and down on TURN_ON_UP heads toward off; a
                // down while a press is already held keeps the current state.
                val next = when (pressState.value) {
                    RadioState.TURN_OFF_UP -> {
                        SoundPlayer.lastTouchTime = SystemClock.uptimeMillis()
                        SoundPlayer.play(R.raw.turn_on)
                        callback()
                        RadioState.TURN_ON_DOWN
                    }
                    RadioState.TURN_ON_UP -> {
                        SoundPlayer.lastTouchTime = SystemClock.uptimeMillis()
                        SoundPlayer.play(R.raw.turn_on)
                        callback()
                        RadioState.TURN_OFF_DOWN
                    }
                    else -> pressState.value
                }
                pressState.value = next
                return true
            }

            MotionEvent.ACTION_UP -> {
                // Pressing from off calls onToggle(true), which gives TURN_ON_UP on true and falls
                // back to TURN_OFF_UP on false; the off direction mirrors this.
                val launched = when (pressState.value) {
                    RadioState.TURN_ON_DOWN -> {
                        SoundPlayer.onPressReleased()
                        callback()
                        if (onToggle(true)) RadioState.TURN_ON_UP else RadioState.TURN_OFF_UP
                    }
                    RadioState.TURN_OFF_DOWN -> {
                        SoundPlayer.onPressReleased()
                        callback()
                        if (onToggle(false)) RadioState.TURN_OFF_UP else RadioState.TURN_ON_UP
                    }
                    else -> pressState.value
                }
                pressState.value = launched
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled press returns to the UP state it started from, with no sound and no
                // onToggle call.
                val canceled = when (pressState.value) {
                    RadioState.TURN_ON_DOWN -> RadioState.TURN_OFF_UP
                    RadioState.TURN_OFF_DOWN -> RadioState.TURN_ON_UP
                    else -> pressState.value
                }
                pressState.value = canceled
                return true
            }
        }

        // Any other action, such as a move, is also reported as consumed, with no state change.
        return true
    }
}
