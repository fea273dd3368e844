// The product catalogue of the Play Billing stand-in (BillingClient.kt): the five products the app
// sells (ProductLoadFlow), their type and price. Play Billing itself is a service and is not rebuilt.
package com.android.billingclient.api

import com.android.billingclient.api.BillingClient.ProductType.INAPP
import com.android.billingclient.api.BillingClient.ProductType.SUBS

internal object Catalogue {
    private class Entry(val productId: String, val type: String, val currency: String, val micros: Long, val formatted: String)

    private val entries = listOf(
        Entry("com.lemo.lemofm.plus.lifetime.l1", INAPP, "USD", 19_990_000, "$19.99"),
        Entry("com.lemo.lemofm.plus.lifetime.l2", INAPP, "USD", 39_990_000, "$39.99"),
        Entry("com.lemo.lemofm.plus.lifetime.l3", INAPP, "USD", 99_990_000, "$99.99"),
        Entry("com.lemo.lemofm.plus.monthly", SUBS, "USD", 2_990_000, "$2.99"),
        Entry("com.lemo.lemofm.plus.annually", SUBS, "USD", 23_990_000, "$23.99"),
    )

    fun typeOf(productId: String): String? = entries.firstOrNull { it.productId == productId }?.type

    /** The product's details as Play Billing gives them: one-time offer for INAPP, one offer for SUBS. */
    fun details(productId: String): ProductDetails? = entries.firstOrNull { it.productId == productId }?.run {
        if (type == INAPP) ProductDetails(productId, type, ProductDetails.OneTimePurchaseOfferDetails(currency, micros, formatted), null)
        else ProductDetails(productId, type, null, listOf(ProductDetails.SubscriptionOfferDetails("offer-$productId",
            ProductDetails.PricingPhases(listOf(ProductDetails.PricingPhase(currency, micros, formatted))))))
    }
}
