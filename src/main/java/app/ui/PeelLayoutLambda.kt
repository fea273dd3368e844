package app.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import app.model.ChannelInfo
import kotlinx.coroutines.flow.MutableStateFlow

/** The main side of the drawer: the main screen's layout, fading out as the timer drawer opens (progress 0..1). */
class PeelLayoutLambda(
    private val timerEnd: MutableState<Long>,
    private val timeLeft: MutableState<MutableState<Long>>,
    private val events: MutableStateFlow<Boolean>,
    private val playingChannel: MutableState<ChannelInfo?>,
) {
    @Composable
    operator fun invoke(progress: Float) {
        ConstraintLayout(Modifier.fillMaxSize()) {
            MainScreenContent(this, {}, 1f - progress, progress, timerEnd, timeLeft, events, playingChannel).invoke()
        }
    }
}
