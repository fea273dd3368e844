package app.model

import com.android.billingclient.api.Purchase

/**
 * The user's membership tier, persisted in SessionPrefs.userType by [value]. Levels: BASIC 0,
 * the two subscriptions 1-2, the lifetime tiers 3 and up (they carry a member number).
 */
enum class UserType(val value: Int, val productId: String?) {
    BASIC(0, null),
    PLUS_RECURRING_MONTHLY(1, "com.lemo.lemofm.plus.monthly"),
    PLUS_RECURRING_ANNUALLY(2, "com.lemo.lemofm.plus.annually"),
    PLUS_LIFETIME(3, "com.lemo.lemofm.plus.lifetime.l1"),
    GOLD(4, "com.lemo.lemofm.plus.lifetime.l2"),
    PATRON(5, "com.lemo.lemofm.plus.lifetime.l3");

    val level: Int get() = value
    val priority: Int get() = value

    /** The subscriptions: a plus card with a quote instead of a member number. */
    val isPlus: Boolean get() = level in 1..2

    /** The lifetime tiers that the plan slider offers. */
    val isPlan: Boolean get() = level >= 3

    val isFree: Boolean get() = this == BASIC

    companion object {
        val defaultType = BASIC

        /** The tier sold under [productId], or null for an unknown product. */
        fun of(productId: String): UserType? = values().firstOrNull { it.productId == productId }

        fun fromPurchase(purchase: Purchase): UserType =
            purchase.products.firstNotNullOfOrNull { of(it) } ?: BASIC
    }
}
