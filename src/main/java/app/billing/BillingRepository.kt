/*
 * Wraps the Play Billing client to connect on demand, look up product details, run a purchase flow
 * and read stored purchases. It turns those purchases into an account id and a user plan, which it
 * pushes to UserRepository. initialize must run first, because it sets the client and context that
 * every other method shares. Purchase results arrive on one client-wide listener, which passes
 * them to the callbacks that awaitBillingResult registers, so launchBillingFlow can suspend until
 * its result comes back. Both the purchase flow and the purchase queries send their purchases
 * through acknowledgePurchases, which acknowledges new ones and picks the highest-priority plan.
 */
package app.billing

import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.lemo.lemofm.ui.activity.MembershipActivity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.InfoLevel
import app.log.LogPipe
import app.model.Plan
import app.model.UserType
import app.session.UserRepository

/**
 * 计费仓库，负责处理应用内结算的核心业务逻辑
 *
 * 主要功能：
 * 1. 管理Google Play Billing Client的连接
 * 2. 处理产品信息查询（一次性购买和订阅）
 * 3. 处理购买流程的发起和确认
 * 4. 根据有效购买记录确定用户的方案并刷新用户信息
 */
class BillingRepository {
    // Source of ids for pending purchase-update callbacks
    private val random = Random(System.currentTimeMillis())
    /**
     * Each waiter is keyed by a random id so it can remove only its own entry; the listener calls
     * every entry, so all waiters pending at that moment receive the same update.
     */
    private val pendingCallbacks = LinkedHashMap<Long, (Pair<BillingResult, List<Purchase>?>) -> Unit>()

    // Notified when a connection attempt finishes, for callers waiting while the client is connecting
    private val connectionChannel = Channel<Unit>()

    /**
     * Set once by initialize and read by every other method, so calling any of them before
     * initialize throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
        private set

    // The plans on sale with their prices, loaded when collected
    val loadProducts = flow(ProductLoadFlow(this))

    // Forwards purchase updates to every pending callback
    private val listener = PurchasesUpdatedListener { billingResult, purchases ->
        pendingCallbacks.values.toList().forEach { it(billingResult to purchases) }
    }
    /**
     * Assigned in initialize together with billingClient and used only for the network checks.
     */
    private lateinit var context: Context

    /**
     * Reads stored purchases, in-app first, and reports the resulting plan; past the network check
     * the user is refreshed on every path except a failed subscription query.
     */
    suspend fun queryActivePurchases(): ResultWrapper<UserType> {
        if (!isNetworkAvailable(context)) {
            return ResultWrapper(ResultCode.NO_NETWORK)
        }

        // 先查询 INAPP (one-time purchases)
        val (_, inAppResult) = queryPurchases("inapp")
        val inAppPriority = inAppResult?.second?.priority ?: 0

        // 只有当 INAPP 优先级低于 3 时才查询 SUBS
        if (inAppPriority < 3) {
            // For example, an in-app plan of priority 2 falls through to here, and the reported
            // plan then comes from the subscription result alone.
            val (resultCode, subsResult, message) = queryPurchases("subs")
            // A failed subscription query has no result and falls back to BASIC with no account
            // id.
            val (accountId, purchaseState) = subsResult ?: (null to UserType.BASIC)
            if (resultCode == ResultCode.SUCCESS) {
                UserRepository.refreshUser(accountId, purchaseState)
            }
            return ResultWrapper(resultCode, purchaseState, message)
        } else {
            // INAPP 优先级不低于 3，无需查询 SUBS
            val (accountId, purchaseState) = inAppResult ?: (null to UserType.BASIC)
            // This branch runs only when the in-app priority is 3 or more, so inAppResult is
            // non-null here and the BASIC fallback is never taken.
            UserRepository.refreshUser(accountId, purchaseState)
            return ResultWrapper(ResultCode.SUCCESS, purchaseState)
        }
    }

    suspend fun queryProductDetails(
        productIds: List<String>,
        type: String,
    ): ProductDetailsResult {
        // Builds one product entry per id, all with the same product type, so they can be sent as
        // a single request.
        val products = productIds.map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(type)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()
        // Both the connection wait and the query run on the IO dispatcher.
        return withContext(Dispatchers.IO) { connectedClient().queryProductDetails(params) }
    }

    /**
     * Returns the client once a connection attempt has finished; the setup result code is not
     * checked, so the client is returned even after a failed setup.
     */
    suspend fun connectedClient(): BillingClient {
        when (billingClient.connectionState) {
            // Another caller is already connecting, so this one waits for that caller's setup
            // signal instead of starting a second connection.
            BillingClient.ConnectionState.CONNECTING -> connectionChannel.receive()
            BillingClient.ConnectionState.CONNECTED -> billingClient
            else -> suspendCoroutine<Unit> { continuation ->
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        // The channel has no buffer, so the signal reaches only a caller already
                        // suspended in receive; if none is waiting, the signal is dropped.
                        connectionChannel.trySend(Unit)
                        continuation.resume(Unit)
                    }

                    override fun onBillingServiceDisconnected() = Unit
                })
            }
        }
        return billingClient
    }

    /**
     * Acknowledges purchased but unacknowledged items without waiting for the outcome, then
     * returns the account id and plan of the highest-priority purchased item, or a null account
     * with BASIC when nothing is purchased.
     */
    private fun acknowledgePurchases(purchases: List<Purchase>): Pair<String?, UserType> {
        purchases.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                val token = purchase.purchaseToken

                billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(token)
                        .build()
                ) { }
            }
        }

        LogPipe.log(InfoLevel, { "purchases: $purchases" })

        // Account and plan of the purchased item with the highest plan priority
        val activeAccount = purchases.asSequence()
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .map { it to UserType.fromPurchase(it) }
            .sortedBy { (_, plan) -> plan.priority }
            .lastOrNull()
            ?.let { (purchase, plan) ->
                purchase.accountIdentifiers?.obfuscatedAccountId to plan
            }

        if (activeAccount != null) {
            val account = activeAccount.first
            val purchaseState = activeAccount.second

            LogPipe.log(InfoLevel, { "plan: $purchaseState" })

            return account to purchaseState
        } else {
            LogPipe.log(InfoLevel, { "no active purchase" })

            return null to UserType.BASIC
        }
    }

    /**
     * Only the first call takes effect; later calls keep the first context and client.
     */
    fun initialize(context: Context) {
        if (!::billingClient.isInitialized) {
            this.context = context
            billingClient = BillingClient.newBuilder(context).run {
                enablePendingPurchases()
                setListener(listener)
                build()
            }
        }
    }

    /**
     * Registers a callback under a fresh id, runs p, and suspends until the listener delivers a
     * result. However the wait ends, the finally block cancels the scope and removes the callback.
     */
    private suspend fun awaitBillingResult(p: () -> Unit): Pair<BillingResult, List<Purchase>?> {
        val id = random.nextLong()
        val scope = CoroutineScope(Dispatchers.Default)

        try {
            return suspendCoroutine { continuation ->
                pendingCallbacks[id] = { result ->
                    scope.launch { continuation.resume(result) }
                }

                p()
            }
        } finally {
            scope.cancel()
            pendingCallbacks.remove(id)
        }
    }

    suspend fun launchBillingFlow(
        activity: MembershipActivity,
        plan: Plan?,
    ): ResultWrapper<UserType> {
        if (!isNetworkAvailable(context)) {
            return ResultWrapper(ResultCode.NO_NETWORK)
        }

        // plan must be non-null, because the cast throws otherwise.
        val productDetails = (plan as Plan).product

        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .apply {
                    // A subscription uses the token of its first offer; a one-time product has no
                    // subscription offers, so no token is set.
                    val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
                    if (offerToken != null) {
                        setOfferToken(offerToken)
                    }
                }
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder().apply {
            setProductDetailsParamsList(productDetailsParamsList)
        }.build()

        // Launch the billing flow
        val (billingResult, purchases) = awaitBillingResult {
            billingClient.launchBillingFlow(activity, billingFlowParams)
        }

        // Any code other than OK, including a user cancel, becomes OTHER_ERROR carrying the
        // client's debug message.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            return ResultWrapper(ResultCode.OTHER_ERROR, null, billingResult.debugMessage)
        }

        // handle purchase

        val (accounts, purchaseState) = acknowledgePurchases(purchases)

        UserRepository.refreshUser(accounts, purchaseState)

        return ResultWrapper(ResultCode.SUCCESS, purchaseState)
    }

    /**
     * type is a product type string such as "inapp" or "subs"; a query that does not return OK
     * gives OTHER_ERROR with no result and acknowledges nothing.
     */
    suspend fun queryPurchases(type: String): ResultWrapper<Pair<String?, UserType>> {
        val client = connectedClient()

        val purchasesResult = client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(type)
                .build()
        )

        val billingResult = purchasesResult.billingResult
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            LogPipe.log(InfoLevel, { "query purchases failed: $billingResult" })
            return ResultWrapper(ResultCode.OTHER_ERROR, null, billingResult.debugMessage)
        }

        // Stored purchases are acknowledged here as well, so anything left unacknowledged after a
        // purchase flow is acknowledged on the next query.
        val result = acknowledgePurchases(purchasesResult.purchasesList)

        return ResultWrapper(ResultCode.SUCCESS, result)
    }
}
