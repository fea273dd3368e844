package app.player

import android.os.IBinder
import androidx.compose.runtime.MutableState
import app.billing.ActionLambda
import app.model.ChannelInfo

/** The main screen's player model: the bound player service and the channel playing when the screen starts. */
class PlayerModel {
    /** The [PlayerBinder] of the bound player service, null until it connects. */
    var controller: IBinder? = null

    /** The channel that is playing now, or null (ActionLambda kind 3 reads it from AmbientPlayback). */
    @Suppress("UNCHECKED_CAST")
    val playingChannel: ChannelInfo?
        get() = (ActionLambda(this, 3)() as MutableState<ChannelInfo?>).value
}
