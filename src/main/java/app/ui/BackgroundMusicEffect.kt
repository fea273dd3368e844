/*
 * Switches the looping ambient track after a short wait. It reads the selected channel and stops
 * whatever player AmbientPlayback holds. It stops the bound player service when neither the
 * ambient player nor the service reports playing. For a non-null channel it then starts a new
 * silent looping MediaPlayer, wraps it in a FadingPlayer, and stores it with the channel in
 * AmbientPlayback. Nothing happens while the player model has no controller.
 */
package app.ui

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import app.model.ChannelInfo
import app.playback.AmbientPlayback
import app.player.FadingPlayer
import app.player.PlayerModel
import app.player.PlayerBinder
import com.lemo.lemofm.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun CoroutineScope.BackgroundMusicEffect(
    playingState: MutableState<ChannelInfo?>,
    playerState: PlayerModel,
) {
    // The wait can be cancelled: if the calling scope is cancelled within these 300 ms, nothing
    // below runs. The channel read afterwards is the latest value.
    delay(300)
    val channel = playingState.value
    if (channel != null) {
        playerState.run {
            val binder = controller
            if (binder != null) {
                // Throws ClassCastException if the controller is a different binder type.
                val service = (binder as PlayerBinder).service
                val current = AmbientPlayback.player
                if (current != null) {
                    current.stop()
                }
                val playing = AmbientPlayback.player
                // The player is read again after stop(). Its channel counts as playing only if the
                // stored player still reports isPlaying.
                val playingChannel = (if (playing != null && playing.player.isPlaying) AmbientPlayback.channel else null)

                if (playingChannel == null && !service.isPlaying) {
                    service.stopSelf()
                }
                AmbientPlayback.channel = channel
                val context = service.applicationContext
                // The when has no else branch, so it must cover every ChannelInfo value. Each
                // channel maps to one raw audio resource, played on loop.
                val mp = MediaPlayer.create(context, when (channel) {
                    ChannelInfo.RAIN -> R.raw.rainyday
                    ChannelInfo.FIRE -> R.raw.campfire
                    ChannelInfo.FOREST -> R.raw.forest
                    ChannelInfo.AIRPLANE -> R.raw.airplane
                    ChannelInfo.NIGHT -> R.raw.night
                }).apply { isLooping = true }
                val fader = FadingPlayer(mp)
                fader.fadeInJob?.cancel(null)
                fader.fadeOutJob?.cancel(null)
                // Playback starts at zero volume, and raising it is left to the fade-in job
                // launched below.
                mp.setVolume(0f, 0f)
                mp.start()
                // 渐入协程不随当前作用域取消
                fader.fadeInJob = MainScope().launch { fader.fadeIn() }
                AmbientPlayback.player = fader
            }
        }
    } else {
        // For a null selection only the stop path runs, and no new player is created.
        playerState.run {
            val binder = controller
            if (binder != null) {
                val service = (binder as PlayerBinder).service
                val current = AmbientPlayback.player
                if (current != null) {
                    current.stop()
                }
                val playing = AmbientPlayback.player
                val playingChannel = (if (playing != null && playing.player.isPlaying) AmbientPlayback.channel else null)
                if (playingChannel == null && !service.isPlaying) {
                    service.stopSelf()
                }
            }
        }
    }
}
