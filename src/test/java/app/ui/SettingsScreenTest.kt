/*
 * Runs SettingsActivity under Robolectric. It checks which membership rows each user type gets,
 * restore, the sound switch surviving recreation, the language row, the locale-dependent link
 * rows, every link's intent, the email copy, and the log dialog behind a triple click on the logo.
 * The user is changed by writing UserRepository.userFlow and waiting for idle. Textless nodes such
 * as the logo and close button are found through their siblings, and locale cases use Robolectric
 * qualifiers.
 */
package app.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.log.InfoLevel
import app.log.LogPipe
import app.model.UserType
import app.model.MembershipState
import app.session.SessionPrefs
import app.session.UserRepository
import app.sound.SoundPlayer
import com.lemo.lemofm.R
import com.lemo.lemofm.ui.activity.MembershipActivity
import com.lemo.lemofm.ui.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<SettingsActivity>()

    private val activity get() = rule.activity
    private fun str(id: Int) = activity.getString(id)

    private fun user(type: UserType, number: Int = 0) {
        // Writing the flow's value recomposes the screen; waitForIdle lets that finish before the
        // test looks for rows.
        UserRepository.userFlow.value = MembershipState(type, number)
        rule.waitForIdle()
    }

    /**
     * Exact text plus a click action picks the row itself rather than some other node showing the
     * same words.
     */
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    /**
     * Robolectric removes the intent from its queue, so each call sees the next started activity,
     * or null if there is none.
     */
    private fun nextStarted(): Intent = shadowOf(activity).nextStartedActivity

    private fun clipboard() = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Nodes with no Text property, such as icon-only buttons.
     */
    private val noText = SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)

    @Test
    fun basicUserGetsBannerWhoseLearnMoreOpensMembership() {
        user(UserType.BASIC)
        click(str(R.string.settings_learn_more))
        assertEquals(MembershipActivity::class.java.name, nextStarted().component!!.className)
        // A BASIC user gets restore but not the upgrade entry.
        assertTrue(shown(str(R.string.settings_restore_purchase)))
        assertFalse(shown(str(R.string.settings_upgrade_plan)))
    }

    @Test
    fun rowsFollowTheUserType() {
        // A subscriber gets the card with a quote and the upgrade entry, which opens the membership screen.
        user(UserType.PLUS_RECURRING_MONTHLY)
        assertFalse(shown(str(R.string.settings_learn_more)))
        assertFalse(shown(str(R.string.settings_restore_purchase)))
        // The card shows one of these quotes, and any() accepts whichever one is on screen.
        assertTrue(listOf("Do not go gentle into that good night", "Carpe diem", "Ad astra per aspera",
            "Acta, non verba", "Conscious breathing is my anchor").any { shown(it) })
        click(str(R.string.settings_upgrade_plan))
        assertEquals(MembershipActivity::class.java.name, nextStarted().component!!.className)
        // A lifetime member gets the card alone: no membership rows at all.
        user(UserType.GOLD, 4217)
        // GOLD with number 4217 gets none of the membership rows.
        listOf(R.string.settings_membership, R.string.settings_learn_more, R.string.settings_restore_purchase,
            R.string.settings_upgrade_plan).forEach { assertFalse(shown(str(it))) }
    }

    @Test
    fun restorePurchaseShowsItsResultInASnackbar() {
        user(UserType.BASIC)
        click(str(R.string.settings_restore_purchase))
        // The restore result arrives asynchronously through MultiAction's snackbar, so the test
        // waits up to 5 s.
        rule.waitUntil(5_000) { shown(str(R.string.member_not_a_member)) }
    }

    @Test
    fun soundSwitchFlipsTheSettingWhichSurvivesARestart() {
        // The switch is the clickable node beside the sound-effects label.
        val switch = rule.onNode(hasClickAction() and hasAnySibling(hasText(str(R.string.settings_sound_effects))))
        // Forgets earlier plays, so the checks below see only this test's sounds.
        shadowOf(SoundPlayer.pool).clearPlayed()
        assertTrue(SessionPrefs.soundEffectEnabled)
        switch.performScrollTo().performClick()
        assertFalse(SessionPrefs.soundEffectEnabled)
        // Turned off, the switch makes no sound; turned on, it does.
        assertFalse(shadowOf(SoundPlayer.pool).wasResourcePlayed(R.raw.switch004))
        // The interaction re-finds its node after recreation. The value must therefore come from
        // SessionPrefs, not from screen state.
        rule.activityRule.scenario.recreate()
        assertFalse(SessionPrefs.soundEffectEnabled)
        switch.performScrollTo().performClick()
        assertTrue(SessionPrefs.soundEffectEnabled)
        assertTrue(shadowOf(SoundPlayer.pool).wasResourcePlayed(R.raw.switch004))
        // Turning effects back on also vibrates.
        assertTrue(shadowOf(activity.getSystemService(Vibrator::class.java)).milliseconds > 0)
    }

    @Test
    fun languageRowShowsTheLanguageAndOpensSystemSettings() {
        click(str(R.string.settings_language))
        // The row shows the current language, English by default.
        assertTrue(shown(str(R.string.settings_language_en)))
        // The row opens the system locale settings.
        assertEquals("android.settings.LOCALE_SETTINGS", nextStarted().action)
    }

    @Test
    @Config(qualifiers = "b+zh+Hant+TW")
    fun languageLabelFollowsTheScript() {
        // Under the Traditional Chinese, Taiwan qualifier, the label for Traditional Chinese is
        // shown.
        assertTrue(shown(str(R.string.settings_language_zh_t)))
    }

    @Test
    fun linksStartTheirIntents() {
        // Rate and version both open the app's store page, built from the package name.
        val store = "https://play.google.com/store/apps/details?id=" + activity.packageName
        mapOf(
            R.string.settings_rate to store,
            R.string.settings_instagram to "https://instagram.com/exampleapp",
            R.string.settings_faq_title to str(R.string.settings_faq_url),
            R.string.settings_user_agreement to "https://docs.example/terms-of-use",
            R.string.settings_privacy_policy to "https://docs.example/privacy-policy",
            R.string.settings_version to store,
        ).forEach { (row, url) ->
            click(str(row))
            // Each row sends ACTION_VIEW with its address as the data URI.
            val intent = nextStarted()
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
        // This row is found by a literal label, not a string resource.
        click("Twitter")
        assertEquals("https://twitter.com/exampleapp", nextStarted().dataString)
        click(str(R.string.settings_share))
        val share = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Share wraps an ACTION_SEND intent in a chooser, and the inner intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
        // Xiaohongshu is for Chinese only.
        assertFalse(shown(str(R.string.settings_xiaohongshu)))
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun mainlandChinaGetsXiaohongshuInsteadOfTwitter() {
        // Under zh-rCN, the row found by the literal label is hidden and the other social row
        // takes its place.
        assertFalse(shown("Twitter"))
        click(str(R.string.settings_xiaohongshu))
        assertEquals("https://www.xiaohongshu.com/user/profile/exampleprofile", nextStarted().dataString)
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    fun otherChineseRegionsGetBothLinks() {
        // Under zh-rTW, both rows are shown.
        assertTrue(shown("Twitter"))
        assertTrue(shown(str(R.string.settings_xiaohongshu)))
    }

    @Test
    fun emailRowCopiesTheAddressItShows() {
        val row = rule.onNode(hasText(str(R.string.settings_email_us)) and hasClickAction())
        // The row's texts come as a list: the label first and the address second, and the second
        // is what gets copied.
        val texts = row.fetchSemanticsNode().config[SemanticsProperties.Text].map { it.text }
        row.performScrollTo().performClick()
        assertEquals(texts[1], clipboard())
    }

    @Test
    fun tripleClickOpensTheDialogWhoseButtonCopiesTheLog() {
        // Logs a known line first, so the copied log can be checked for it.
        LogPipe.log(InfoLevel, { "line for the log" })
        // GOLD 4217 makes the copy's first line "GOLD, 4217".
        user(UserType.GOLD, 4217)
        // The logo is the textless clickable next to the version row.
        val logo = rule.onNode(hasClickAction() and noText and hasAnySibling(hasText(str(R.string.settings_version))))
        logo.performScrollTo()
        repeat(3) { logo.performClick() }
        rule.onNodeWithText(str(R.string.others_debug_log)).assertExists()
        rule.onNodeWithText(str(R.string.others_debug_copy)).performClick()
        // The copy is the "type, number" line followed by every log line, separated by newlines.
        assertEquals("GOLD, 4217\n" + LogPipe.lines.joinToString("\n"), clipboard())
        assertTrue(clipboard().contains("line for the log"))
        // Copying also closes the dialog.
        assertFalse(shown(str(R.string.others_debug_log)))
    }

    @Test
    fun twoClicksOpenNothing() {
        val logo = rule.onNode(hasClickAction() and noText and hasAnySibling(hasText(str(R.string.settings_version))))
        logo.performScrollTo()
        repeat(2) { logo.performClick() }
        // The one-second pause splits the clicks, so three clicks in all still open no dialog.
        rule.mainClock.advanceTimeBy(1_000)
        logo.performClick()
        assertFalse(shown(str(R.string.others_debug_log)))
    }

    @Test
    fun closeButtonFinishesTheScreen() {
        // The close button is the textless clickable beside the scrolling list.
        rule.onNode(hasClickAction() and noText and hasAnySibling(hasScrollAction())).performClick()
        assertTrue(activity.isFinishing)
    }
}
