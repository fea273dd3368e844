package app.ui

import android.os.Looper
import android.os.Vibrator
import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import app.constraint.Timer
import app.playback.AmbientPlayback
import app.session.SessionPrefs
import com.lemo.lemofm.R
import com.lemo.lemofm.ui.activity.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimerTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val title get() = app.getString(R.string.timer_title)
    private val guide get() = app.getString(R.string.tutorial_timer)
    private val vibrator get() = shadowOf(app.getSystemService(Vibrator::class.java))

    private val host = MainScreenHost()
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(host).around(rule)

    /** Starts the screen again, as a new start of the app. */
    private fun restart() {
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
    }

    private fun settle() {
        rule.mainClock.advanceTimeBy(1_000)
        rule.waitForIdle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        rule.waitForIdle()
    }

    /** A swipe from the right edge to the left. */
    private fun swipeOpen() {
        rule.onRoot().performTouchInput { swipe(Offset(width * 0.95f, height * 0.9f), Offset(width * 0.1f, height * 0.9f), 200) }
        settle()
    }

    /** The knob's centre (at OFF), from the "60 min" mark at the bar's top and the bar's and knob's image heights. */
    private fun knob(): Offset {
        val mark = rule.onNodeWithText("60 min").fetchSemanticsNode().boundsInRoot
        val res = app.resources
        val bar = res.getDrawable(R.drawable.progress, null).intrinsicHeight
        val knob = res.getDrawable(R.drawable.switch_off, null).intrinsicHeight
        return with(rule.density) {
            val top = mark.top - 17.dp.toPx()
            Offset(mark.left + 12.dp.toPx(), top + bar - 74.dp.toPx() + knob / 2f)
        }
    }

    /** Drags the knob up by [up] (the bar's travel is its height less 74dp: 86dp for 60 minutes) and lets go. */
    private fun dragKnob(up: Float) {
        val at = knob()
        rule.onRoot().performTouchInput { down(at); moveBy(Offset(0f, -up * density)); up() }
        settle()
    }

    /** Moves the system clock and the screen's clock on by [d]. */
    private fun advance(d: Duration) {
        shadowOf(Looper.getMainLooper()).idleFor(d)
        rule.mainClock.advanceTimeBy(d.toMillis())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Presses the strip's first button (rain), found as in MainScreenTest. */
    private fun pressRain() {
        val rain = rule.boundsOf("PointerInteropFilter").minBy { it.left }
        rule.onRoot().performTouchInput { down(rain.center); up() }
    }

    @Test
    fun aDragInTheDrawerSetsARoundedTimeThatTheCountdownShows() {
        rule.onNodeWithText(title).assertIsNotDisplayed()
        swipeOpen()
        rule.onNodeWithText(title).assertIsDisplayed()
        // 20dp of 86dp is 13.9 minutes: 13 while held, 15 once let go.
        dragKnob(20f)
        rule.onNodeWithText("15:00").assertIsDisplayed()
        // A tap on the screen beside the drawer closes it; the countdown in place of the logo opens it again.
        rule.onRoot().performTouchInput { click(Offset(width * 0.1f, height * 0.9f)) }
        settle()
        rule.onNodeWithText(title).assertIsNotDisplayed()
        rule.onNode(hasClickAction()).performClick()
        settle()
        rule.onNodeWithText(title).assertIsDisplayed()
    }

    @Test
    fun theKnobVibratesAtEachTwoAndAHalfMinuteStep() {
        swipeOpen()
        val at = knob()
        // 1dp is 0.7 minutes: no step crossed, no vibration.
        rule.onRoot().performTouchInput { down(at); moveBy(Offset(0f, -1f * density)) }
        rule.waitForIdle()
        assertFalse(vibrator.isVibrating)
        rule.onNodeWithText("00:00").assertIsDisplayed()
        // 4dp more is 3.5 minutes: 3 whole minutes, past the 2.5 step.
        rule.onRoot().performTouchInput { moveBy(Offset(0f, -4f * density)) }
        rule.waitForIdle()
        assertTrue(vibrator.isVibrating)
        rule.onNodeWithText("03:00").assertIsDisplayed()
        rule.onRoot().performTouchInput { up() }
        settle()
        rule.onNodeWithText("05:00").assertIsDisplayed()
    }

    @Test
    fun playbackStopsWhenTheTimerRunsOut() {
        swipeOpen()
        // 5dp is 3.5 minutes: 5 once let go.
        dragKnob(5f)
        rule.onRoot().performTouchInput { click(Offset(width * 0.1f, height * 0.9f)) }
        settle()
        // 4:54 on (the settling took 4s) the countdown is at its last seconds.
        advance(Duration.ofSeconds(290))
        rule.onNodeWithText("00:05").assertExists()
        // A playing button pulses for ever: from here the clock moves only by hand.
        rule.mainClock.autoAdvance = false
        pressRain()
        advance(Duration.ofSeconds(1))
        val rain = AmbientPlayback.player!!.player
        assertTrue(rain.isPlaying)
        // Past the end (and the fade-out) it stops.
        advance(Duration.ofSeconds(8))
        advance(Duration.ofSeconds(1))
        assertFalse(rain.isPlaying)
    }

    @Test
    fun theDialKeepsTheCursorWhereADragLeavesIt() {
        rule.runOnUiThread { rule.activity.setContent { Timer {} } }
        rule.waitForIdle()
        // The clock is the one node that the cursor offsets.
        fun clockTop() = rule.boundsOf("OffsetPxElement").single().top
        val top = clockTop()
        // The dial at the top left takes the drag; the cursor moves by its step.
        rule.onRoot().performTouchInput { down(Offset(4.dp.toPx(), 4.dp.toPx())); moveBy(Offset(0.5f, 0f)) }
        settle()
        rule.onRoot().performTouchInput { up() }
        settle()
        assertTrue(clockTop() > top)
    }

    @Test
    fun theGuideShowsUntilTheDrawerIsOpenedOnce() {
        rule.onNodeWithText(guide).assertDoesNotExist()
        SessionPrefs.timerGuideShowed = false
        restart()
        rule.onNodeWithText(guide).assertIsDisplayed()
        swipeOpen()
        rule.onNodeWithText(guide).assertDoesNotExist()
        assertTrue(SessionPrefs.timerGuideShowed)
        restart()
        rule.onNodeWithText(guide).assertDoesNotExist()
    }
}
