/*
 * Shows the player screen and a looping tutorial hint. PlayerScreen keeps the playing channel, a
 * timer end value and a PeelViewState in saveable state, so all three survive recreation. Two
 * keyed effects restart whenever the channel or the timer end changes. It passes that state, plus
 * a Boolean event flow, to PeelWallpaper through two lambdas. TutorialBox slides two drawn rings
 * back and forth on an endless loop, fading them as they move, above a fixed text label.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.model.ChannelInfo
import app.player.PlayerModel
import com.lemo.lemofm.R
import kotlinx.coroutines.flow.MutableStateFlow
import app.theme.AppFonts
import ui.commons.FontSizes

@Composable
fun PlayerScreen(
    player: PlayerModel
) {

    // Seeded from player.playingChannel only when first composed or restored. A later change to
    // player.playingChannel does not reach this state.
    val playingChannel = rememberSaveable { mutableStateOf<ChannelInfo?>(player.playingChannel) }
    // Starts at 0L. Each new value relaunches the PlaybackEffect below, so writing a timer end is
    // what restarts playback handling.
    val timerEnd = rememberSaveable { mutableStateOf(0L) }
    // Starts at PeelViewState.Loading and is shared only through the two lambdas passed to
    // PeelWallpaper.
    val timeLeft = rememberSaveable { mutableStateOf(PeelViewState.Loading) }

    // Keyed on the state's value, so each new channel cancels the running BackgroundMusicEffect
    // and starts another. Writing an equal value does not restart it.
    LaunchedEffect(playingChannel.value) {
        // Receives the state holder rather than its value, so the effect can read or write the
        // current channel while it runs.
        BackgroundMusicEffect(playingChannel, player)
    }

    // Any new timerEnd value cancels the running PlaybackEffect and relaunches it with the
    // current playingChannel.
    LaunchedEffect(timerEnd.value) {
        // Also takes the holders themselves, so writes from inside the effect reach the same state
        // the effect keys watch.
        PlaybackEffect(player, timerEnd, playingChannel)
    }

    // remember keeps one flow across recompositions. true opens the timer drawer and false closes
    // it; a tap on the countdown sets true (ActionLambda kind 2).
    val events = remember { MutableStateFlow(false) }

    // Both lambdas capture the same holders as the effects. The second builds a PeelLayoutLambda
    // on every call and applies it at once to the argument it is given.
    PeelWallpaper(
        events,
        { PeelStateLambda(timerEnd, timeLeft) },
        { PeelLayoutLambda(timerEnd, timeLeft, events, playingChannel)(it) }
    )

}

@Composable
fun TutorialBox(
    modifier: Modifier = Modifier
) {
    // Fills the width and wraps its height, so the ring and label are pinned to the end edge of
    // whatever width the caller gives.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top
    ) {
        // Holds a horizontal offset in dp, not an opacity, and the opacity is derived from it. It
        // begins at 0f, so the first frame can draw at the resting position before the effect
        // snaps it.
        val alpha = remember { Animatable(0f) }
        // Slide range in dp: start is 292 to the left of the resting place, and end is the resting
        // place.
        val start = -292f; val end = 0f
        // Keyed on Unit, so the loop starts once per entry into composition and is cancelled when
        // the box leaves it.
        LaunchedEffect(Unit) {
            // Jumps to the far-left point so every loop run begins from the same end.
            alpha.snapTo(start)
            // Moves linearly to 0 over 2000 ms, then reverses back, forever. The call never
            // returns normally; it ends only by cancellation.
            alpha.animateTo(
                end,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 2000, easing = LinearEasing),
                    repeatMode = RepeatMode.Reverse
                )
            )
        }
        // Opacity maps the offset linearly onto 0.6 to 1.0. At -292 it is 0.6, at -146 it is 146 ×
        // (0.4 / 292) + 0.6 = 0.8, and at 0 it is 1.0.
        Box(
            modifier = Modifier
                .offset(x = alpha.value.dp)
                .alpha((alpha.value - start) * (0.4f / (end - start)) + 0.6f)
                .size(54.dp)
                .align(Alignment.End)
                .drawWithContent {
                    // A full 360° sweep with no center lines draws a circle outline. Draw-scope
                    // units are pixels, so this 30×30 ring at (26, 20) does not scale with
                    // density. Its center is (41, 35).
                    drawArc(
                        color = Color(0xFF_E5E5E5),
                        startAngle = 0f,
                        sweepAngle = 360f,
                        useCenter = false,
                        topLeft = Offset(26f, 20f),
                        size = Size(30f, 30f),
                        style = Stroke(4f)
                    )
                    // The outer 70×70 ring at (5, 4) has its center at (40, 39), so the two rings
                    // are not exactly concentric.
                    drawArc(
                        color = Color(0xFF_E5E5E5),
                        startAngle = 0f,
                        sweepAngle = 360f,
                        useCenter = false,
                        topLeft = Offset(5f, 4f),
                        size = Size(70f, 70f),
                        style = Stroke(4f)
                    )
                }
        )
        // Fixed 38 dp gap between the animated rings and the label.
        Spacer(modifier = Modifier.height(38.dp))
        // Aligned to the end like the rings, at a constant 0.7 opacity that the animation does not
        // affect.
        Text(
            text = stringResource(R.string.tutorial_timer),
            modifier = Modifier
                .align(Alignment.End)
                .wrapContentSize()
                .alpha(0.7f),
            fontSize = FontSizes.sp(17f),
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFonts.family,
            textAlign = TextAlign.Center,
        )
    }
}
