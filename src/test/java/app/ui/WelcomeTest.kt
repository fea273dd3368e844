/*
 * Tests of the first-run walkthrough under Robolectric. Each test builds its activities itself
 * through Robolectric controllers. The empty compose rule then finds the composed text of
 * whichever activity is up. The tests check three things: MainActivity sending a first-time user
 * to WelcomeActivity, the page and label progression up to MembershipActivity, and a swipe back
 * that the next tap recovers from. Every controller goes into one list, so the @After step can end
 * them all.
 */
package app.ui

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import app.model.UserType
import app.model.MembershipState
import app.session.UserRepository
import com.lemo.lemofm.R
import com.lemo.lemofm.ui.activity.MainActivity
import com.lemo.lemofm.ui.activity.MembershipActivity
import com.lemo.lemofm.ui.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Controllers of every activity a test starts, in start order, so destroy can end each one.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /**
     * setup() drives the activity through create, start and resume, so its composition exists
     * before the rule looks for nodes.
     */
    private fun <T : Activity> start(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().also { started += it }.get()

    // The main screen animates for ever: its composition must end with the test.
    @After
    fun destroy() {
        // Each controller is taken through pause, stop and destroy in lifecycle order. The looper
        // is then idled so that work posted during destruction runs before the next test.
        started.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each started intent is read once. When
     * nothing was started, the result is null.
     */
    private fun started(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    private fun shows(activity: Activity, id: Int) = rule.onNodeWithText(activity.getString(id)).assertIsDisplayed()

    @Test
    fun `the first start shows the walkthrough and the second goes to the main screen`() {
        // The same check at the end of the test expects a different answer once the walkthrough
        // has been shown. There, a null result (no activity started) also passes.
        assertEquals(WelcomeActivity::class.java.name, started(start(MainActivity::class.java)))
        val welcome = start(WelcomeActivity::class.java)
        shows(welcome, R.string.tutorial_summary_title)
        shows(welcome, R.string.tutorial_next_start)
        assertNotEquals(WelcomeActivity::class.java.name, started(start(MainActivity::class.java)))
    }

    @Test
    fun `four taps reach the last page and the fifth leaves for the membership screen`() {
        val welcome = start(WelcomeActivity::class.java)
        // The membership state is set before any tap, and the final tap is expected to open
        // MembershipActivity under it.
        UserRepository.userFlow.value = MembershipState(UserType.BASIC, 0)
        // pages 0-3: each tap moves on one page and the label follows it
        for (label in listOf(R.string.tutorial_next_start, R.string.tutorial_next_next, R.string.tutorial_next_next,
            R.string.tutorial_next_next)) rule.onNodeWithText(welcome.getString(label)).performClick()
        shows(welcome, R.string.tutorial_timer_title)
        shows(welcome, R.string.tutorial_next_continue)
        assertFalse(welcome.isFinishing)
        rule.onNodeWithText(welcome.getString(R.string.tutorial_next_continue)).performClick()
        rule.waitForIdle()
        // waitForIdle lets the click's handling finish, so isFinishing reflects whether finish()
        // ran during it.
        assertTrue(welcome.isFinishing)
        assertEquals(MembershipActivity::class.java.name, started(welcome))
    }

    @Test
    fun `a tap after swiping back moves on again`() {
        val welcome = start(WelcomeActivity::class.java)
        rule.onNodeWithText(welcome.getString(R.string.tutorial_next_start)).performClick()
        shows(welcome, R.string.tutorial_audio_title)
        // From page 1, swiping right returns to page 0, whose button is labelled
        // tutorial_next_start again. That label is the text the next tap looks for.
        rule.onRoot().performTouchInput { swipeRight() }
        shows(welcome, R.string.tutorial_summary_title)
        rule.onNodeWithText(welcome.getString(R.string.tutorial_next_start)).performClick()
        shows(welcome, R.string.tutorial_audio_title)
    }
}
