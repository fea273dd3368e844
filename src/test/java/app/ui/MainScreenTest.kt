/*
 * Drives MainActivity through its button strip under Robolectric. It checks channel playback,
 * click sound and vibration, a locked channel, settings navigation, and the first-run walkthrough.
 * The host rule wraps the compose rule, so preferences, the player binder and media info are ready
 * before the activity launches. Each press taps a button's centre, then advances the compose clock
 * and idles the main looper.
 */
package app.ui

import android.os.Looper
import android.os.Vibrator
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import app.model.ChannelInfo
import app.playback.AmbientPlayback
import app.session.SessionPrefs
import app.sound.SoundPlayer
import com.lemo.lemofm.R
import com.lemo.lemofm.ui.activity.MainActivity
import com.lemo.lemofm.ui.activity.MembershipActivity
import com.lemo.lemofm.ui.activity.SettingsActivity
import com.lemo.lemofm.ui.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.robolectric.Robolectric
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    private val host = MainScreenHost()
    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * outerRule(host).around(rule) runs host.before first and then starts the activity. In the
     * other order, MainActivity would start before welcomeShowed is set and would open the
     * walkthrough.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(host).around(rule)

    /** The strip's six buttons (rain, forest, campfire, airplane, night, settings), left to right. */
    private fun buttons(): List<Rect> = rule.boundsOf("PointerInteropFilter").sortedBy { it.left }

    /** Presses and releases button [index], then lets the screen and the player settle. */
    private fun press(index: Int) {
        // A channel that is on breathes forever: time moves only when the test says so.
        rule.mainClock.autoAdvance = false
        // Bounds are read again on every press, after the previous press has settled.
        val button = buttons()[index]
        // Down and up at the same point make a tap with no movement.
        rule.onRoot().performTouchInput { down(button.center); up() }
        // With autoAdvance off, the compose clock moves only here, one second per press.
        rule.mainClock.advanceTimeBy(1_000)
        rule.waitForIdle()
        // Work queued on the main looper, such as the media player's callbacks, runs only when the
        // looper is idled. Two seconds of it run here, then Compose settles again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        rule.waitForIdle()
    }

    @Test
    fun aChannelPlaysItsSoundAndAnotherStopsIt() {
        // Five channels plus the settings button.
        assertEquals(6, buttons().size)
        // The strip hangs below the speaker, inside the screen.
        assertTrue(buttons().all { it.top >= 0f })
        press(0)
        // The MediaPlayer is kept so that the next press can be checked against this same
        // instance.
        val rain = AmbientPlayback.player!!.player
        assertEquals(ChannelInfo.RAIN, AmbientPlayback.channel)
        assertTrue(rain.isPlaying)
        assertEquals(R.raw.rainyday, shadowOf(rain).sourceResId)
        assertTrue(shadowOf(rain).leftVolume > 0f)
        // The press clicks and vibrates.
        assertTrue(shadowOf(SoundPlayer.pool).wasResourcePlayed(R.raw.turn_on))
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds > 0)

        // Pressing another channel stops the rain player and starts a new one for the forest.
        press(1)
        assertFalse(rain.isPlaying)
        assertEquals(ChannelInfo.FOREST, AmbientPlayback.channel)
        assertEquals(R.raw.forest, shadowOf(AmbientPlayback.player!!.player).sourceResId)
        assertTrue(AmbientPlayback.player!!.player.isPlaying)

        // Pressing the playing channel again turns it off.
        press(1)
        assertFalse(AmbientPlayback.player!!.player.isPlaying)
    }

    @Test
    fun aLockedChannelOpensMembershipForABasicUser() {
        // Index 2 is the campfire button, third from the left.
        press(2)
        assertEquals(MembershipActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component!!.className)
        // No player was created, so the locked channel played nothing.
        assertNull(AmbientPlayback.player)
    }

    @Test
    fun settingsButtonOpensSettings() {
        // Index 5 is the settings button at the right end of the strip.
        press(5)
        assertEquals(SettingsActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component!!.className)
        assertNull(AmbientPlayback.player)
    }

    @Test
    fun panelListsTheChannels() {
        listOf(R.string.sound_rainy, R.string.sound_forest, R.string.sound_campfire, R.string.sound_airplane, R.string.sound_night)
            .forEach { rule.onNodeWithText(app.getString(it)).assertExists() }
    }

    @Test
    fun firstStartShowsTheWalkthroughFirst() {
        // The rule's start ran with the walkthrough seen: nothing else was started.
        assertNull(shadowOf(rule.activity).nextStartedActivity)
        SessionPrefs.welcomeShowed = false
        // With the flag cleared, a newly set-up MainActivity starts WelcomeActivity.
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val welcome = shadowOf(first).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, welcome.component!!.className)
        // Building the walkthrough from that intent runs its onCreate, which sets welcomeShowed to
        // true.
        Robolectric.buildActivity(WelcomeActivity::class.java, welcome).setup()
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // So the next MainActivity starts nothing.
        assertNull(shadowOf(second).nextStartedActivity)
    }
}
