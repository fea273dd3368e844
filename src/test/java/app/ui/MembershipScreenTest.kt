/*
 * Runs MembershipActivity under Robolectric and checks the plans and savings, buying, the slider
 * over the lifetime tiers, a single tier, restore, the terms and privacy pages, and closing. Texts
 * are matched as substrings of node text, and clicks scroll the target into view first because the
 * plans sit in a scrolled list. setUp resets the user to BASIC and waits for a lifetime price, so
 * every test starts with products loaded. tearDown resets BillingClient and the user so that
 * purchases don't carry over.
 */
package app.ui

import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import app.billing.BillingRepository
import app.model.UserType
import app.session.UserRepository
import app.theme.ContentContainer
import com.android.billingclient.api.BillingClient
import com.lemo.lemofm.R
import com.lemo.lemofm.ui.activity.MembershipActivity
import com.lemo.lemofm.ui.activity.WebViewActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MembershipScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MembershipActivity>()

    private val activity get() = rule.activity
    /**
     * Formats the resource string with args, as getString does with format arguments.
     */
    private fun str(id: Int, vararg args: Any) = activity.getString(id, *args)

    /**
     * Counts matching nodes instead of asserting on them, so a missing text gives false rather
     * than throwing and can also be checked for absence.
     */
    private fun shown(text: String) =
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /**
     * waitUntil throws a timeout after 5 s if the text never appears.
     */
    private fun waitFor(text: String) = rule.waitUntil(5000) { shown(text) }

    /** Clicks the clickable element showing [text] inside the scrolled plans. */
    private fun click(text: String) =
        rule.onNode(hasText(text, substring = true) and hasClickAction()).performScrollTo().performClick()

    /**
     * Matches the buy label exactly, without substring, so that longer texts containing it aren't
     * picked.
     */
    private fun pay() = rule.onNode(hasText(str(R.string.member_buy)) and hasClickAction()).performClick()

    @Before
    fun setUp() {
        runBlocking { UserRepository.refreshUser(null, UserType.BASIC) }
        // The stand-in catalogue: lifetime $19.99 / $39.99 / $99.99, monthly $2.99, yearly $23.99.
        waitFor("$39.99")
    }

    @After
    fun tearDown() {
        BillingClient.reset()
        // UserRepository is reached statically, so its user would outlive this test without the
        // reset.
        runBlocking { UserRepository.refreshUser(null, UserType.BASIC) }
    }

    @Test
    fun plansShowWithTheirPricesAndSavings() {
        // The slider starts on the middle tier: its price, the saving against the patron price,
        // and the patron price struck through.
        assertTrue(shown(str(R.string.member_lifetime) + " " + str(R.string.member_lifetime_payment)))
        assertTrue(shown("$39.99"))
        // Worked number: 39.99 / 99.99 ≈ 0.400, so the middle tier saves 60 %.
        assertTrue(shown(str(R.string.member_save_percent, 60)))
        assertTrue(shown("$99.99"))
        // A BASIC user also gets the monthly and the yearly rows; a year costs 23.99 / 12 = $2.00
        // a month, 33 % less than $2.99.
        assertTrue(shown(str(R.string.member_monthly)))
        assertTrue(shown("$2.99"))
        assertTrue(shown(str(R.string.member_yearly) + " " + str(R.string.member_trial_days, 7)))
        assertTrue(shown("$23.99"))
        assertTrue(shown(str(R.string.member_save_percent, 33)))
        assertTrue(shown("$2.00/" + str(R.string.member_month)))
    }

    @Test
    fun payBuysTheTappedPlanAndCloses() {
        // The monthly product is recorded for this account, so the purchase that follows succeeds.
        BillingClient.recordPurchase("com.lemo.lemofm.plus.monthly", "account")
        // Tapping the monthly row selects it, and pay buys the selected plan.
        click(str(R.string.member_monthly))
        pay()
        waitFor(str(R.string.membership_purchase_successful))
        assertEquals(UserType.PLUS_RECURRING_MONTHLY, UserRepository.userFlow.value.type)
        // The screen finishes after a delay on the compose clock, so 5 s are advanced before
        // waiting for isFinishing.
        rule.mainClock.advanceTimeBy(5000)
        rule.waitUntil(5000) { activity.isFinishing }
    }

    @Test
    fun cancelledPurchaseShowsItsCode() {
        click(str(R.string.member_yearly))
        pay()
        // The yearly product isn't recorded, so the purchase ends cancelled. The failure text and
        // the code text are shown joined with no space between them.
        waitFor(str(R.string.membership_purchase_failed) + str(R.string.membership_purchase_failed_error_code, "USER_CANCELED"))
        assertEquals(UserType.BASIC, UserRepository.userFlow.value.type)
    }

    @Test
    fun payWithoutAPlanBuysNothing() {
        pay()
        // Lets any effect of the click settle before checking that nothing happened.
        rule.waitForIdle()
        assertFalse(shown(str(R.string.membership_purchase_failed)))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun sliderPicksTheTierItShowsAndBuys() {
        // Records the product the slider's far end buys; the test later expects the user to be
        // PATRON.
        BillingClient.recordPurchase("com.lemo.lemofm.plus.lifetime.l3", null)
        val card = rule.onNode(hasText(str(R.string.member_lifetime), substring = true) and hasClickAction())
        card.performScrollTo().performTouchInput {
            // At density 1 the bar is inset 15 px in the card; its 24 px knob runs from -10 to the
            // bar's width - 38 and starts halfway. Drag it from there to the far end.
            val y = height - 12f
            // Worked number for a card 400 px wide: (400 − 58) / 2 = 171, so the knob starts at
            // −10 + 171 = 161, and the touch lands on its centre at 15 + 161 + 12 = 188 px, 12 px
            // above the card's bottom.
            down(Offset(15f + (-10f + (width - 30f - 28f) / 2f) + 12f, y))
            // The drag ends past the knob centre's far end, which is width − 41 px.
            moveTo(Offset(width - 20f, y))
            up()
        }
        rule.waitForIdle()
        // The patron tier is the dearest: its price with the support text and no struck price.
        assertTrue(shown(str(R.string.member_support_us)))
        // The 60 % saving is gone, since no dearer tier is struck through.
        assertFalse(shown(str(R.string.member_save_percent, 60)))
        assertTrue(shown("$99.99"))
        pay()
        waitFor(str(R.string.membership_purchase_successful))
        assertEquals(UserType.PATRON, UserRepository.userFlow.value.type)
    }

    @Test
    fun aSingleLifetimeTierIsShownAlone() {
        val plans = runBlocking { BillingRepository().apply { initialize(activity) }.loadProducts.first() }
        rule.runOnUiThread {
            // setContent must run on the UI thread. The GOLD plan alone is handed to the
            // membership composable, with no-op lambdas for its actions.
            activity.setContent { ContentContainer { membership(plans.filter { it.type == UserType.GOLD }, {}, {}, {}) } }
        }
        waitFor(str(R.string.member_support_us))
        assertTrue(shown("$39.99"))
        // With only one tier, there is no patron price to compare with.
        assertFalse(shown("$99.99"))
    }

    @Test
    fun theSliderShowsOnTheSelectedPlanOnly() {
        val plans = runBlocking { BillingRepository().apply { initialize(activity) }.loadProducts.first() }
        rule.runOnUiThread { activity.setContent { ContentContainer { Membership(plans, {}, {}, {}) } } }
        // Cards are found by type.name, the text they show in this composition, and compared by
        // height in root coordinates.
        fun height(type: UserType) = rule.onNode(hasText(type.name) and hasClickAction()).fetchSemanticsNode().boundsInRoot.height
        waitFor(UserType.PATRON.name)
        // The lifetime plan is preselected: only its card is taller by the slider.
        assertTrue(height(UserType.PLUS_LIFETIME) > height(UserType.GOLD))
        // Selecting PATRON moves the slider to its card, which then becomes the taller one.
        click(UserType.PATRON.name)
        assertTrue(height(UserType.PATRON) > height(UserType.PLUS_LIFETIME))
    }

    @Test
    fun restoreSaysNotAMember() {
        // A BASIC user with nothing recorded gets the not-a-member message.
        click(str(R.string.member_restore_purchase))
        waitFor(str(R.string.member_not_a_member))
    }

    @Test
    fun termsAndPrivacyOpenInTheWebView() {
        for ((label, url) in listOf(R.string.member_terms to "https://docs.example/terms-of-use",
            R.string.member_privacy to "https://docs.example/privacy-policy")) {
            click(str(label))
            // Each link starts WebViewActivity with the page's address in the "url" extra.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            assertEquals(url, intent.getStringExtra("url"))
            val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
            // The activity's setContentView puts the WebView as the first child of the content
            // frame.
            val webView = page.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
        }
    }

    @Test
    fun closeFinishes() {
        // The close button is the one clickable element without text.
        rule.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).performClick()
        // isFinishing becomes true as soon as finish is called.
        assertTrue(activity.isFinishing)
    }
}
