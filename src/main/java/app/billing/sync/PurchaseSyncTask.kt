/*
 * Suspends while the billing repository queries active purchases, and returns nothing to the
 * caller.
 */
package app.billing.sync

import app.billing.BillingRepository
import kotlinx.coroutines.CoroutineScope

class PurchaseSyncTask(
    private val billing: BillingRepository,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        billing.queryActivePurchases()
    }
}
