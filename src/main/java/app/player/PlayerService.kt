package app.player

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.playback.AmbientPlayback

/** The bound service that hosts the ambient sound: the main screen plays its channel through it. */
class PlayerService : Service() {

    /** Whether the ambient sound this service hosts is playing. */
    val isPlaying: Boolean get() = AmbientPlayback.player?.player?.isPlaying == true

    override fun onBind(intent: Intent?): IBinder = PlayerBinder(this)
}

/** What a client gets from binding [PlayerService]: the service itself. */
class PlayerBinder(val service: PlayerService) : Binder()
