/*
 * Draws a timer UI in Compose: a dial of faint minute marks beside a clock image, with a picker
 * built around a knob animation. Timer keeps the chosen time in remembered state. While no drag is
 * in progress, a LaunchedEffect animates the cursor to that time as a fraction of an hour. A drag
 * moves the cursor directly through DispatchLambda kind 0, and on release the cursor's target is
 * written back as milliseconds. TimerPicker follows the same pattern for its knob and hands its
 * state objects to TimerLayoutLambda. TimerClock renders minutes and seconds from per-digit
 * drawables.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import app.theme.AppFonts
import ui.commons.FontSizes
import ui.commons.FontSizes.dpToPx
import ui.commons.drawDefaultBackground
import com.lemo.lemofm.R
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

@Composable
fun Timer(onTimeChanged: @Composable () -> Unit) {
    val positionMillis = remember { mutableStateOf(0L) }

    // Chosen time in milliseconds; in this composable only the drag release below writes it.
    val totalMillis = remember { mutableStateOf(0L) }
    // Cursor position in fractions of an hour; the clock's vertical offset scales it by
    // timerHeight.
    val cursorOffsetDp = remember { Animatable(0f) }
    val isUserDragging = remember { mutableStateOf(false) }

    // Leaving the effect out during a drag keeps it from pulling the cursor against the finger.
    if (!isUserDragging.value) {
        // Fraction of one hour
        val portion = totalMillis.readMillis().toFloat() / 3600000L
        // Restarts whenever portion changes; for example, 1,800,000 ms gives 0.5, so a 59dp bar
        // places the clock about 29.5dp down.
        LaunchedEffect(portion) {
            cursorOffsetDp.animateTo(portion)
        }
    }
    val timerHeight = dpToPx(59.dp)

    val modifier = Modifier
        .fillMaxHeight()
        .drawDefaultBackground()
    ConstraintLayout(modifier) {
        val coroutineScope = rememberCoroutineScope()
        // Rebuilt on each recomposition; it captures the scope and cursor so that every drag event
        // launches its own animation.
        val onDrag = DispatchLambda(0, coroutineScope, cursorOffsetDp)
        val (dial, clock) = createRefs()
        Box(
            Modifier
                .constrainAs(dial) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                .pointerInput(Unit) {
                    // Each gesture sets the dragging flag on the first down, feeds every move to
                    // onDrag until the pointer lifts, then stores the time and clears the flag.
                    awaitEachGesture {
                        val down = awaitFirstDown()
                        isUserDragging.value = true
                        drag(down.id) { change -> onDrag(change) }
                        // The time follows where the drag leaves the cursor, so the effect above
                        // resumes from there instead of pulling it back.
                        totalMillis.value = (cursorOffsetDp.targetValue * 3600000L).toLong()
                        isUserDragging.value = false
                    }
                }
        ) {
            // Seven marks labelled 0 through 60 in steps of 10.
            markOffsets().forEachIndexed { index, offset ->
                MarkText((index * 10).toString(), offset)
            }
        }

        TimerClock(
            timeLeft = positionMillis,
            modifier = Modifier
                .constrainAs(clock) {
                    top.linkTo(parent.top)
                    start.linkTo(dial.end)
                }
                .offset { IntOffset(0, (cursorOffsetDp.value * timerHeight).roundToInt()) }
        )

        // Called inside the layout content, so it runs on every recomposition of this scope.
        onTimeChanged()
    }
}

/**
 * The drawer's timer panel (TimerLayoutLambda): the knob sets 0-60 minutes; on release onSelected
 * gets the end time on the elapsedRealtime clock (null for OFF) and the time-left state.
 */
@Composable
fun TimerPicker(onSelected: (Long?, MutableState<Long>) -> Unit) {
    val endTime = remember { mutableStateOf(0L) }
    val timeLeft = remember { mutableStateOf(0L) }
    val knob = remember { Animatable(0f) }
    val isPressed = remember { mutableStateOf(false) }
    // Holds the same time-left state object in a Ref, which is passed to the layout lambda
    // alongside it.
    val timeLeftRef = remember { Ref.ObjectRef<MutableState<Long>>().apply { element = timeLeft } }
    // The knob rests 74dp above the bar's bottom at OFF and travels up to the bar's top at 60 min.
    val knobRest = dpToPx(74.dp)
    if (!isPressed.value) {
        // Away from the finger the knob follows the time left (the bar's top is the lower bound).
        val target = (knob.lowerBound ?: 0f) * timeLeft.value / 3600000L
        LaunchedEffect(target) { knob.animateTo(target) }
    }
    ConstraintLayout(Modifier.fillMaxHeight()) {
        // The enclosing ConstraintLayout already remeasures when helpers change.
        TimerLayoutLambda(this, {}, endTime, timeLeft, knob, knobRest, onSelected, timeLeftRef, isPressed)()
    }
}

fun MutableState<Long>.readMillis(): Long = value

@Composable
fun TimerClock(
    timeLeft: MutableState<Long>,
    modifier: Modifier = Modifier
) {
    Box (modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        val timerImg = painterResource(R.drawable.timerbase)
        Image(
            painter = timerImg,
            contentDescription = null
        )
        // Despite the names, this value is whole minutes and the next is leftover seconds; 754,000
        // ms shows 12:34.
        val positionSec = (timeLeft.value / 60_000L)
        val positionMsRemainder = (timeLeft.value % 60_000L / 1_000L)
        // The negative spacing overlaps the digit images by 13dp each.
        Row(
            modifier = Modifier
                .width(80.dp)
                .padding(
                    start = 2.dp
                )
                .align(Alignment.TopStart),
            horizontalArrangement = Arrangement.spacedBy((-13).dp),
            verticalAlignment = Alignment.Top
        ) {
            // Minutes of 100 or more give a tens value above 9, which digitDrawable maps to the 9
            // image.
            Image(painter = painterResource( digitDrawable(((positionSec / 10L).toInt())) ), contentDescription = null)
            Image(painter = painterResource( digitDrawable(((positionSec % 10L).toInt())) ), contentDescription = null)
            Image(painter = painterResource( R.drawable.timer_colon ), contentDescription = null)
            Image(painter = painterResource( digitDrawable(((positionMsRemainder / 10L).toInt())) ), contentDescription = null)
            Image(painter = painterResource( digitDrawable(((positionMsRemainder % 10L).toInt())) ), contentDescription = null)
        }
    }
}

fun MutableState<Long>.readTimeLeft(): Long = value

@Composable
fun MarkText(text: String, offsetY: Dp) {
    // Low alpha keeps the marks faint behind the clock.
    val modifier = Modifier.absoluteOffset(
    0.dp,
    offsetY
    )
    .alpha(0.15f)
    Text(
        text = text,
        modifier = modifier,
        color = Color.White,
        fontSize = FontSizes.sp(10),
        fontWeight = FontWeight.SemiBold,
        fontFamily = AppFonts.family
    )
}

/**
 * Offsets run 12, 53, 94 … 258 dp, spaced 41dp apart, one for each mark.
 */
fun markOffsets(): ArrayList<Dp> {
    val offsets = ArrayList<Dp>()
    for (i in 0 .. 6) {
        offsets.add(((i * 41).dp + 12.dp))
    }
    return offsets
}

/**
 * Any value outside 0–9, including negatives, falls back to the 9 image.
 */
fun digitDrawable(i: Int): Int {
    return when (i) {
        0 -> R.drawable.timer_0
        1 -> R.drawable.timer_1
        2 -> R.drawable.timer_2
        3 -> R.drawable.timer_3
        4 -> R.drawable.timer_4
        5 -> R.drawable.timer_5
        6 -> R.drawable.timer_6
        7 -> R.drawable.timer_7
        8 -> R.drawable.timer_8
        9 -> R.drawable.timer_9
        else -> R.drawable.timer_9
    }
}
