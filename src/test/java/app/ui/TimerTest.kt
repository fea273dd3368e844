@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.os.Vibrator
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.playback.AmbientPlayback
import app.player.PlayerBinder
import app.player.PlayerService
import app.session.SessionPrefs
import com.lemo.lemofm.R
import com.lemo.lemofm.ui.activity.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimerTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val title get() = app.getString(R.string.timer_title)
    private val guide get() = app.getString(R.string.tutorial_timer)
    private val vibrator get() = shadowOf(app.getSystemService(Vibrator::class.java))

    /** Starts the main screen after the walkthrough, with the player service bound and the sounds known. */
    private fun start(guideShowed: Boolean) {
        SessionPrefs.preferences = app.getSharedPreferences("session", Context.MODE_PRIVATE)
        SessionPrefs.welcomeShowed = true
        SessionPrefs.timerGuideShowed = guideShowed
        AmbientPlayback.player = null
        AmbientPlayback.channel = null
        val service = Robolectric.setupService(PlayerService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerService::class.java), PlayerBinder(service))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.rainyday}"), ShadowMediaPlayer.MediaInfo(60_000, 0))
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitForIdle()
    }

    private fun settle() {
        rule.mainClock.advanceTimeBy(1_000)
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

    /** The strip's first button (rain), found as in MainScreenTest. */
    private fun pressRain() {
        val found = mutableListOf<Rect>()
        fun walk(node: LayoutNode) {
            if (node.getModifierInfo().any { it.modifier.javaClass.simpleName == "PointerInteropFilter" }) found += node.coordinates.boundsInRoot()
            node.children.forEach { walk(it) }
        }
        walk(rule.onRoot().fetchSemanticsNode().layoutInfo as LayoutNode)
        val rain = found.minBy { it.left }
        rule.onRoot().performTouchInput { down(rain.center); up() }
        settle()
    }

    @Test
    fun aDragInTheDrawerSetsARoundedTimeThatTheCountdownShows() {
        start(guideShowed = true)
        rule.onNodeWithText(title).assertIsNotDisplayed()
        swipeOpen()
        rule.onNodeWithText(title).assertIsDisplayed()
        // 20dp of 86dp is 13.9 minutes: 13 while held, 15 once let go.
        val at = knob()
        rule.onRoot().performTouchInput { down(at) }
        rule.waitForIdle()
        println("A " + rule.onRoot(useUnmergedTree = true).printToString().lines().filter { "Text" in it }.joinToString())
        rule.onRoot().performTouchInput { moveBy(Offset(0f, -20f)) }
        rule.waitForIdle()
        println("B " + rule.onRoot(useUnmergedTree = true).printToString().lines().filter { "Text" in it }.joinToString())
        rule.onRoot().performTouchInput { up() }
        rule.waitForIdle()
        println("C " + rule.onRoot(useUnmergedTree = true).printToString().lines().filter { "Text" in it }.joinToString())
        settle()
        println("D " + rule.onRoot(useUnmergedTree = true).printToString().lines().filter { "Text" in it }.joinToString())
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
        start(guideShowed = true)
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
        start(guideShowed = true)
        pressRain()
        val rain = AmbientPlayback.player!!.player
        assertTrue(rain.isPlaying)
        swipeOpen()
        dragKnob(20f)
        // Ten minutes on, the timer counts and the sound plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        rule.mainClock.advanceTimeBy(Duration.ofMinutes(10).toMillis())
        rule.waitForIdle()
        rule.onNodeWithText("05:00").assertIsDisplayed()
        assertTrue(rain.isPlaying)
        // Past the end it stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        rule.mainClock.advanceTimeBy(Duration.ofMinutes(5).toMillis())
        settle()
        assertFalse(rain.isPlaying)
        assertFalse(AmbientPlayback.player!!.player.isPlaying)
    }

    @Test
    fun theGuideShowsUntilTheDrawerIsOpenedOnce() {
        start(guideShowed = false)
        rule.onNodeWithText(guide).assertIsDisplayed()
        swipeOpen()
        rule.onNodeWithText(guide).assertDoesNotExist()
        assertTrue(SessionPrefs.timerGuideShowed)
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitForIdle()
        rule.onNodeWithText(guide).assertDoesNotExist()
    }
}
