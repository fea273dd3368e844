package app.ui

import android.app.Activity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.model.ChannelType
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun <T : Activity> start(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    private fun started(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    private fun shows(activity: Activity, id: Int) = rule.onNodeWithText(activity.getString(id)).assertIsDisplayed()

    @Test
    fun `the first start shows the walkthrough and the second goes to the main screen`() {
        assertEquals(WelcomeActivity::class.java.name, started(start(MainActivity::class.java)))
        val welcome = start(WelcomeActivity::class.java)
        shows(welcome, R.string.tutorial_summary_title)
        shows(welcome, R.string.tutorial_next_start)
        assertNotEquals(WelcomeActivity::class.java.name, started(start(MainActivity::class.java)))
    }

    @Test
    fun `four taps reach the last page and the fifth leaves for the membership screen`() {
        val t0 = System.currentTimeMillis(); fun log(m: String) = println("TIMING $m ${System.currentTimeMillis() - t0}")
        val welcome = start(WelcomeActivity::class.java)
        log("started")
        UserRepository.userFlow.value = MembershipState(ChannelType.BASIC, 0)
        val labels = listOf(R.string.tutorial_next_start, R.string.tutorial_next_next, R.string.tutorial_next_next,
            R.string.tutorial_next_next, R.string.tutorial_next_continue)
        for (label in labels.dropLast(1)) { rule.onNodeWithText(welcome.getString(label)).performClick(); log("click") }
        shows(welcome, R.string.tutorial_timer_title)
        shows(welcome, R.string.tutorial_next_continue)
        log("shown"); assertFalse(welcome.isFinishing)
        rule.onNodeWithText(welcome.getString(R.string.tutorial_next_continue)).performClick()
        rule.waitForIdle()
        assertTrue(welcome.isFinishing)
        assertEquals(MembershipActivity::class.java.name, started(welcome))
    }
}
