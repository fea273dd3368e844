/*
 * Serves as a flow body that prepares the billing client, queries three one-time products and two
 * subscriptions, and emits one list of plans. Each product is priced from its one-time offer, or
 * else from the first pricing phase of its first subscription offer. Each product is then matched
 * to a user type by its product id, and it is dropped if it has no price or no user type.
 */
package app.billing

import app.model.PriceInfo
import app.model.Plan
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.flow.FlowCollector

class ProductLoadFlow(
    private val billing: BillingRepository,
) : suspend (FlowCollector<List<Plan>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<Plan>>) {
        // Awaited before both queries, so they start only after it returns.
        billing.connectedClient()
        val inAppResult = billing.queryProductDetails(
            productIds = listOf("com.lemo.lemofm.plus.lifetime.l1",
                "com.lemo.lemofm.plus.lifetime.l2",
                "com.lemo.lemofm.plus.lifetime.l3"),
            type = BillingClient.ProductType.INAPP,
        )
        val subsResult = billing.queryProductDetails(
            productIds = listOf("com.lemo.lemofm.plus.monthly",
                "com.lemo.lemofm.plus.annually"),
            type = BillingClient.ProductType.SUBS,
        )
        // Subscriptions come before one-time products in the emitted list, and a null details list
        // counts as empty.
        val all = (subsResult.productDetailsList ?: emptyList()) +
            (inAppResult.productDetailsList ?: emptyList())
        collector.emit(all.mapNotNull { product ->
            // subscriptions take the first pricing phase of their first offer
            val priceInfo = product.oneTimePurchaseOfferDetails?.let {
                PriceInfo(it.priceCurrencyCode,
                    it.priceAmountMicros,
                    it.formattedPrice)
            } ?: product.subscriptionOfferDetails?.firstOrNull()
                ?.pricingPhases?.pricingPhaseList?.firstOrNull()?.let {
                    PriceInfo(it.priceCurrencyCode,
                        it.priceAmountMicros,
                        it.formattedPrice)
                }
            val userType = app.model.UserType.of(product.productId)
            if (priceInfo != null && userType != null) {
                Plan(product, priceInfo, userType)
            } else {
                null
            }
        })
    }
}
