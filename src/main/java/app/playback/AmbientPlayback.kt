package app.playback

import app.model.ChannelInfo
import app.player.FadingPlayer

/** The ambient sound now kept by the player: its fading player and the channel it plays. */
object AmbientPlayback {
    var player: FadingPlayer? = null
    var channel: ChannelInfo? = null
}
