/*
 * Checks BillingRepository's products and purchase queries, and the restore and purchase snackbar
 * texts, against BillingClient. Its recordPurchase, answerWith and reset calls set what the store
 * reports. Each test starts as a BASIC user with session preferences in a private store. The
 * client is reset after every test so that recorded purchases don't carry over. Messages are
 * caught by running the UI action in a coroutine and polling its SnackbarHostState.
 */
package app.billing

import android.content.Context
import android.net.ConnectivityManager
import androidx.activity.ComponentActivity
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import app.model.UserType
import app.session.SessionPrefs
import app.session.UserRepository
import app.ui.PurchaseResultSnackbar
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.lemo.lemofm.ui.activity.MembershipActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.commons.showMembershipMessage

@RunWith(RobolectricTestRunner::class)
class BillingRepositoryTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance for every test method, so each test gets its own freshly
     * initialized repository.
     */
    private val billing = BillingRepository().apply { initialize(context) }

    @Before
    fun setUp() {
        // refreshUser stores the type and number in SessionPrefs (UserRepositoryTest asserts
        // this), so the preferences must be set before the next line runs.
        SessionPrefs.preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE)
        runBlocking { UserRepository.refreshUser(null, UserType.BASIC) }
    }

    @After
    fun tearDown() = BillingClient.reset()

    /** Runs [action] until it shows a snackbar and returns the snackbar's text. */
    private fun snackbar(action: suspend (SnackbarHostState) -> Unit): String = runBlocking {
        val host = SnackbarHostState()
        val job = launch { action(host) }
        // Polls every 10 ms. If the action shows no snackbar within 5 s, withTimeout throws and
        // the test fails.
        withTimeout(5000) { while (host.currentSnackbarData == null) delay(10) }
        // showSnackbar suspends until it is dismissed, so the action is cancelled once the text is
        // up. Cancel only marks the job; inside this single-threaded runBlocking the job doesn't
        // run again before the next line reads the message.
        job.cancel()
        host.currentSnackbarData!!.visuals.message
    }

    private fun restoreMessage(): String {
        // A bare created ComponentActivity is all showMembershipMessage gets here, along with a
        // fresh loading flag.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        return snackbar { showMembershipMessage(mutableStateOf(false), activity, it) }
    }

    @Test
    fun productsLoadWithTierAndPrice() = runBlocking {
        val plans = billing.loadProducts.first()
        // The order matters: the purchase test below buys the first plan, PLUS_RECURRING_MONTHLY.
        assertEquals(listOf(UserType.PLUS_RECURRING_MONTHLY, UserType.PLUS_RECURRING_ANNUALLY,
            UserType.PLUS_LIFETIME, UserType.GOLD, UserType.PATRON), plans.map { it.type })
        // The last plan, PATRON, carries the highest price.
        assertEquals("$99.99", plans.last().plan.formattedPrice)
    }

    @Test
    fun highestLifetimePurchaseWinsAndSkipsTheSubscriptions() = runBlocking {
        // A lone subscription is reported as the active purchase.
        BillingClient.recordPurchase(UserType.PLUS_RECURRING_MONTHLY.productId!!, null)
        assertEquals(ResultWrapper(ResultCode.SUCCESS, UserType.PLUS_RECURRING_MONTHLY), billing.queryActivePurchases())
        BillingClient.recordPurchase(UserType.PLUS_LIFETIME.productId!!, null)
        BillingClient.recordPurchase(UserType.PATRON.productId!!, null)
        // With PLUS_LIFETIME and PATRON also recorded and the monthly purchase still there, PATRON
        // is the result. It is also pushed into UserRepository's flow.
        assertEquals(ResultWrapper(ResultCode.SUCCESS, UserType.PATRON), billing.queryActivePurchases())
        assertEquals(UserType.PATRON, UserRepository.userFlow.value.type)
    }

    @Test
    fun restoreTellsNotAMemberRestoredOrFailedWithCode() {
        // Nothing is recorded yet, so restore finds no membership.
        assertEquals("No membership found for this account.", restoreMessage())
        BillingClient.recordPurchase(UserType.PLUS_RECURRING_ANNUALLY.productId!!, null)
        assertEquals("Purchase restored.", restoreMessage())
        // With a SERVICE_UNAVAILABLE answer, the failure text ends with the result's debug
        // message, "code 2".
        BillingClient.answerWith(BillingResult(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, "code 2"))
        assertEquals("Couldn't restore your purchase. code 2", restoreMessage())
    }

    @Test
    fun purchaseEndsCancelledOrWithoutNetwork() {
        val activity = Robolectric.buildActivity(MembershipActivity::class.java).create().get()
        // Takes the first loaded plan, the monthly subscription in the order checked above.
        val plan = runBlocking { billing.loadProducts.first() }.first()
        // No purchase is recorded for it, so the purchase ends as USER_CANCELED and the code's
        // name is shown.
        assertEquals("Purchase failed. Error code: USER_CANCELED",
            snackbar { PurchaseResultSnackbar(billing, activity, plan, it) })
        // Removing the active network makes the same purchase end with the network text instead of
        // a code.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals("Purchase failed. Please check your network connection.",
            snackbar { PurchaseResultSnackbar(billing, activity, plan, it) })
    }
}
