package app.player

import android.media.MediaPlayer
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** A looping ambient sound that fades in when it starts and fades out when it stops. */
class FadingPlayer(val player: MediaPlayer) {
    var fadeInJob: Job? = null
    var fadeOutJob: Job? = null
    private var volume = 0f

    /** Raises the volume from where it is to full over about a second and a half. */
    suspend fun fadeIn() {
        while (volume < 1f) {
            volume = minOf(1f, volume + 0.05f)
            player.setVolume(volume, volume)
            delay(75)
        }
    }

    /** Stops the fade-in, fades out over about half a second, then stops the sound. */
    fun stop() {
        fadeInJob?.cancel()
        if (fadeOutJob != null) return
        fadeOutJob = MainScope().launch {
            while (volume > 0f) {
                volume = maxOf(0f, volume - 0.1f)
                player.setVolume(volume, volume)
                delay(50)
            }
            player.stop()
        }
    }
}
