/*
 * Checks how UserRepository.refreshUser assigns member numbers per device, against a
 * CloudFunctionServer started in-process. Before each test, fresh session preferences and
 * LeanCloud are set up, the server is started, and the user is reset to BASIC. After each test,
 * the server is stopped and BillingClient is reset. assertUser requires the flow and SessionPrefs
 * to agree.
 */
package app.session

import android.content.Context
import app.billing.BillingRepository
import app.billing.ResultCode
import app.log.LogPipe
import app.model.UserType
import app.model.MembershipState
import app.net.initLeanCloud
import com.android.billingclient.api.BillingClient
import com.lemo.lemofm.R
import kotlinx.coroutines.runBlocking
import leancloud.CloudFunctionServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: CloudFunctionServer

    @Before
    fun setUp() {
        SessionPrefs.preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE)
        initLeanCloud(context)
        // Listens on the port of the leancloud_server string resource, the same value the app's
        // configuration is read from.
        server = CloudFunctionServer(URI(context.getString(R.string.leancloud_server)).port).start()
        runBlocking { UserRepository.refreshUser(null, UserType.BASIC) }
    }

    @After
    fun tearDown() {
        server.stop()
        BillingClient.reset()
    }

    private fun refresh(deviceId: String, type: UserType) = runBlocking { UserRepository.refreshUser(deviceId, type) }

    private fun assertUser(type: UserType, number: Int) {
        assertEquals(MembershipState(type, number), UserRepository.userFlow.value)
        // SessionPrefs keeps type.value rather than the enum, so the stored value and number are
        // compared as a pair.
        assertEquals(type.value to number, SessionPrefs.userType to SessionPrefs.number)
    }

    @Test
    fun lifetimePurchaseGetsTheDevicesMemberNumber() {
        BillingClient.recordPurchase(UserType.GOLD.productId!!, "device-a")
        // Restoring device-a's recorded GOLD purchase through the repository gives it member
        // number 1.
        val restored = runBlocking { BillingRepository().apply { initialize(context) }.queryActivePurchases() }
        assertEquals(ResultCode.SUCCESS, restored.code)
        assertUser(UserType.GOLD, 1)
        refresh("device-b", UserType.PATRON)
        assertUser(UserType.PATRON, 2)
        refresh("device-a", UserType.GOLD)
        // Worked case: device-b with PATRON gets number 2, and device-a coming back with GOLD gets
        // its 1 again.
        assertUser(UserType.GOLD, 1)
    }

    @Test
    fun sameTypeKeepsTheUserAndSubscriptionsHaveNoNumber() {
        refresh("device-a", UserType.PLUS_LIFETIME)
        refresh("device-b", UserType.PLUS_LIFETIME)
        // A second device with the same type leaves the user as it was, still number 1.
        assertUser(UserType.PLUS_LIFETIME, 1)
        refresh("device-a", UserType.PLUS_RECURRING_ANNUALLY)
        // Switching to a subscription drops the number to 0.
        assertUser(UserType.PLUS_RECURRING_ANNUALLY, 0)
    }

    @Test
    fun serverDownKeepsTheNumberAndWarns() {
        refresh("device-a", UserType.PLUS_LIFETIME)
        server.stop()
        refresh("device-a", UserType.PATRON)
        // With the server stopped, the type still changes to PATRON, but the earlier number 1 is
        // kept.
        assertUser(UserType.PATRON, 1)
        // The warning is the last log line, with the "W " prefix.
        assertTrue(LogPipe.lines.last().startsWith("W "))
    }
}
