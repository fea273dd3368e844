// Stand-in for the Play Billing library (com.android.billingclient:billing and -ktx). Play Billing is
// a billing service and is not rebuilt here: this stand-in has only the members the app calls. It
// sells the products of Catalogue.kt and answers unpaid: no purchases, and every billing flow ends as
// USER_CANCELED. Only a test's own call (recordPurchase, answerWith) may record a purchase or an error.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import java.util.UUID

class BillingResult(val responseCode: Int, val debugMessage: String) {
    override fun toString() = "Response Code: $responseCode, Debug Message: $debugMessage"
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    var connectionState: Int = ConnectionState.DISCONNECTED
        private set

    object ConnectionState {
        const val DISCONNECTED = 0
        const val CONNECTING = 1
        const val CONNECTED = 2
        const val CLOSED = 3
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val ERROR = 6
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * build() accepts a client without a listener and without enablePendingPurchases. Play
         * Billing's builder throws IllegalArgumentException in those cases.
         */
        fun build() = BillingClient(listener)
    }

    /**
     * The state becomes CONNECTED and setup is reported OK before this returns. Play Billing
     * instead binds to the Play Store service and reports setup later.
     */
    fun startConnection(listener: BillingClientStateListener) {
        connectionState = ConnectionState.CONNECTED
        listener.onBillingSetupFinished(ok())
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        synchronized(purchases) {
            purchases.replaceAll { if (it.purchaseToken == params.purchaseToken) it.copy(isAcknowledged = true) else it }
        }
        listener.onAcknowledgePurchaseResponse(ok())
    }

    /** Ends as USER_CANCELED, unless a test recorded a purchase of the product (then it is delivered). */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val productId = params.productDetailsParamsList.first().productDetails.productId
        val bought = synchronized(purchases) { purchases.filter { productId in it.products } }
        val result = answer ?: if (bought.isEmpty()) BillingResult(BillingResponseCode.USER_CANCELED, "USER_CANCELED") else ok()
        // The outcome reaches the listener before this method returns, with no purchase screen
        // shown. Play Billing opens its UI and reports the outcome later.
        listener?.onPurchasesUpdated(result, bought.takeIf { result.responseCode == BillingResponseCode.OK })
        // This returns OK even when answerWith set an error. Play Billing returns the result of
        // launching the flow.
        return ok()
    }

    internal fun purchasesOf(type: String): PurchasesResult = answer?.let { PurchasesResult(it, emptyList()) }
        ?: PurchasesResult(ok(), synchronized(purchases) { purchases.filter { Catalogue.typeOf(it.products.first()) == type } })

    companion object {
        private val purchases = mutableListOf<Purchase>()
        @Volatile private var answer: BillingResult? = null

        fun newBuilder(context: Context) = Builder()

        internal fun ok() = BillingResult(BillingResponseCode.OK, "")

        /** For tests only: records a purchase of [productId] by [accountId], as if it had been paid. */
        fun recordPurchase(productId: String, accountId: String?) = synchronized(purchases) {
            purchases += Purchase(listOf(productId), Purchase.PurchaseState.PURCHASED, UUID.randomUUID().toString(),
                false, AccountIdentifiers(accountId))
        }

        /** For tests only: purchase queries and billing flows answer [result] (an error) until it is set back to null. */
        fun answerWith(result: BillingResult?) { answer = result }

        /** For tests only: forgets recorded purchases and answers. */
        fun reset() {
            synchronized(purchases) { purchases.clear() }
            answer = null
        }
    }
}

class AccountIdentifiers(val obfuscatedAccountId: String?)

data class Purchase(
    val products: List<String>,
    val purchaseState: Int,
    val purchaseToken: String,
    val isAcknowledged: Boolean,
    val accountIdentifiers: AccountIdentifiers?,
) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder internal constructor() {
        private var type = ""
        fun setProductType(type: String) = apply { this.type = type }
        fun build() = QueryPurchasesParams(type)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder internal constructor() {
            private var id = ""
            private var type = ""
            fun setProductId(id: String) = apply { this.id = id }
            fun setProductType(type: String) = apply { this.type = type }
            fun build() = Product(id, type)
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var products = emptyList<Product>()
        fun setProductList(products: List<Product>) = apply { this.products = products }
        fun build() = QueryProductDetailsParams(products)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails, val offerToken: String?) {
        class Builder internal constructor() {
            private var details: ProductDetails? = null
            private var token: String? = null
            fun setProductDetails(details: ProductDetails) = apply { this.details = details }
            fun setOfferToken(token: String) = apply { this.token = token }
            fun build() = ProductDetailsParams(details!!, token)
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var list = emptyList<ProductDetailsParams>()
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { this.list = list }
        fun build() = BillingFlowParams(list)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class ProductDetails internal constructor(
    val productId: String,
    val productType: String,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
) {
    class OneTimePurchaseOfferDetails(val priceCurrencyCode: String, val priceAmountMicros: Long, val formattedPrice: String)
    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class PricingPhase(val priceCurrencyCode: String, val priceAmountMicros: Long, val formattedPrice: String)

    override fun toString() = "ProductDetails($productId, $productType)"
}

class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

/** The -ktx form: details of the catalogue products asked for, each under the type it was asked with. */
suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult =
    ProductDetailsResult(BillingClient.ok(),
        params.productList.mapNotNull { p -> Catalogue.details(p.productId)?.takeIf { it.productType == p.productType } })

/** The -ktx form: the recorded purchases of the asked type (none unless a test recorded one). */
suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    purchasesOf(params.productType)
