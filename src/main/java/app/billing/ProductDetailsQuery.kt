/*
 * Suspends while the repository's billing client fetches product details for the stored params,
 * then returns the result to the calling coroutine.
 */
package app.billing

import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import kotlinx.coroutines.CoroutineScope

class ProductDetailsQuery(
    private val billing: BillingRepository,
    private val params: QueryProductDetailsParams,
) : suspend (CoroutineScope) -> ProductDetailsResult {
    override suspend fun invoke(scope: CoroutineScope): ProductDetailsResult =
        billing.billingClient.queryProductDetails(params)
}
