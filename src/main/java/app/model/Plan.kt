package app.model

import com.android.billingclient.api.ProductDetails

/** A purchasable plan: the billing product, its price and the tier it sells. */
data class Plan(val product: ProductDetails, val plan: PriceInfo, val type: UserType)
