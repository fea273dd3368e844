package app.ui

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import app.model.ChannelInfo
import app.player.PlayerModel
import kotlinx.coroutines.delay

/**
 * The sleep timer's end: waits until timerEnd (the end on the elapsedRealtime clock, 0 when
 * off), then stops playback (no channel) and turns the timer off.
 */
suspend fun PlaybackEffect(player: PlayerModel, timerEnd: MutableState<Long>, playingChannel: MutableState<ChannelInfo?>) {
    val end = timerEnd.value
    if (end <= 0L) return
    delay(end - SystemClock.elapsedRealtime())
    playingChannel.value = null
    timerEnd.value = 0L
}
