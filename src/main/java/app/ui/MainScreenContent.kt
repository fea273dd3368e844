/*
 * Lays out the main screen's constraint-based content: a speaker image, a clock slot, a channel
 * panel, a radio-group strip and, until the guide is marked as seen, a tutorial overlay. Each call
 * resets the given ConstraintLayoutScope, creates fresh references and constrains every item
 * against the others, so the order of declaration does not limit which items can be linked. The
 * shared alpha fades everything except the tutorial, whose own alpha follows progress instead. The
 * scope's helper signature is compared before and after composing, and onLayoutChanged is called
 * when it moved.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.os.SystemClock
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentRecomposeScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.lemo.lemofm.R
import kotlinx.coroutines.flow.MutableStateFlow
import app.billing.ActionLambda
import app.session.SessionPrefs
import app.session.UserRepository
import app.model.ChannelInfo
import app.model.MembershipStateDefaults
import ui.commons.clickableNoIndicator
import app.constraint.ChannelMonitor
import app.constraint.TimerClock
import app.constraint.RadioGroups

class MainScreenContent(
    val scope: ConstraintLayoutScope,
    val onLayoutChanged: () -> Unit,
    val alpha: Float,
    val progress: Float,
    val timerEnd: MutableState<Long>,
    val timeLeft: MutableState<MutableState<Long>>,
    val events: MutableStateFlow<Boolean>,
    val playingChannel: MutableState<ChannelInfo?>,
) {
    @Composable
    operator fun invoke() {
        // Taken before reset and the new constraints so the comparison at the end can tell whether
        // this pass changed the scope's helpers.
        val initialSignature = scope.helpersHashCode
        with(scope) {
            // Clears the scope's helper state from the previous pass before the five references
            // are created again.
            reset()
            // All five references exist before any constrainAs block runs, which lets speaker link
            // to strip and clock link to channelPanel although those are declared further down.
            val (speaker, clock, channelPanel, strip, tutorialRef) = createRefs()
            // Speaker image
            val speakerPic =
                painterResource(
                    id = R.drawable.speaker_island,
                )
            Image(
                painter = speakerPic,
                contentDescription = null,
                modifier =
                    Modifier
                        .alpha(alpha)
                        .constrainAs(speaker) {
                            start.linkTo(strip.end, margin = 4.dp)
                            top.linkTo(parent.top)
                            centerHorizontallyTo(parent)
                        },
                contentScale = ContentScale.FillBounds,
            )

            // timerEnd holds a deadline on the elapsedRealtime clock, which counts since boot
            // and is unaffected by wall-clock changes. For example, a deadline of 120000 at now =
            // 100000 shows the countdown. A null deadline or a past one shows the logo.
            val deadline = timerEnd.value
            val showCountdown = deadline != null && deadline > SystemClock.elapsedRealtime()
            // The inner state is handed to TimerClock as is, so later writes to it reach the clock
            // without this outer composable reading the new number.
            val countdownValue = timeLeft.value
            // A negative countdown value also falls back to the logo, even when the deadline is
            // still ahead. Both branches constrain clock the same way, so switching between
            // them keeps the slot in place.
            if (showCountdown && countdownValue.value >= 0L) {
                // A tap on the running countdown hands the events flow to ActionLambda with the
                // argument 2.
                TimerClock(
                    timeLeft = countdownValue,
                    modifier =
                        Modifier
                            .alpha(alpha)
                            .constrainAs(clock) {
                                // verticalBias 0 pins the item to the top of the gap between
                                // strip and channelPanel, 4dp below strip.
                                linkTo(
                                    start = strip.end,
                                    top = strip.bottom,
                                    end = parent.end,
                                    bottom = channelPanel.top,
                                    topMargin = 4.dp,
                                    verticalBias = 0f,
                                )
                            }
                            .clickableNoIndicator { ActionLambda(events, 2)() },
                )
            } else {
                // Shown whenever the countdown branch is not taken, in the same slot as
                // TimerClock.
                val logoPainter =
                    painterResource(
                        id = R.drawable.logo_title,
                    )
                Image(
                    painter = logoPainter,
                    contentDescription = null,
                    modifier =
                        Modifier
                            .alpha(alpha)
                            .constrainAs(clock) {
                                linkTo(
                                    start = strip.end,
                                    top = strip.bottom,
                                    end = parent.end,
                                    bottom = channelPanel.top,
                                    topMargin = 4.dp,
                                    verticalBias = 0f,
                                )
                            },
                )
            }

            Box(
                modifier =
                    Modifier
                        .alpha(alpha)
                        .constrainAs(channelPanel) {
                            top.linkTo(parent.top)
                            end.linkTo(parent.end)
                        },
            ) {
                // Receives the playing channel as read now, which may be null.
                ChannelMonitor(playingChannel.value)
            }
            // MembershipStateDefaults.initial is used until UserRepository.userFlow emits.
            val membership = UserRepository.userFlow.collectAsState(MembershipStateDefaults.initial)
            val context = LocalContext.current
            Box(
                modifier =
                    Modifier
                        .alpha(alpha)
                        .constrainAs(strip) {
                            // Hangs directly below the speaker image, and the clock slot starts
                            // 4dp under this strip.
                            top.linkTo(speaker.bottom)
                            centerHorizontallyTo(parent)
                        }
                        .graphicsLayer(clip = false),
            ) {
                // The second argument is true only when progress is exactly 0 and the guide flag
                // is already set; a progress of 0.5 or a first run without the flag both give
                // false.
                RadioGroups(
                    playingChannel.value,
                    progress == 0f && SessionPrefs.timerGuideShowed,
                    { PlanListAction(context, membership, playingChannel)(it) as Boolean },
                    LinkActionCallback(0, context),
                    Modifier.heightIn(max = 150.dp),
                )
            }

            if (!SessionPrefs.timerGuideShowed) {
                // Its alpha runs opposite to progress: at progress 0 it is fully opaque, at 0.3 it
                // is 0.7, and at 1 it is invisible.
                TutorialBox(
                    modifier =
                        Modifier
                            .alpha(1 - progress)
                            .constrainAs(tutorialRef) {
                                centerTo(parent)
                            },
                )
                // Guide fully shown: remember it and recompose without it
                if (progress == 1f) {
                    SessionPrefs.timerGuideShowed = true
                    // Forces another pass so that pass reads the new flag and leaves out
                    // TutorialBox.
                    currentRecomposeScope.invalidate()
                }
            }
        }
        // Helpers changed during composition, so the constraints must be rebuilt
        if (scope.helpersHashCode != initialSignature) {
            // Called from inside composition, right after the constraints were set up.
            onLayoutChanged()
        }
    }
}
