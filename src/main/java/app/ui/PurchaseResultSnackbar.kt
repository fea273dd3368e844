/*
 * Runs the billing flow for a plan and reports the result in a snackbar. Success shows a
 * confirmation and closes the activity. Every other code shows the generic failure text followed
 * by a reason suffix.
 */
package app.ui

import androidx.compose.material3.SnackbarHostState
import app.billing.BillingRepository
import app.billing.ResultCode
import app.model.Plan
import com.lemo.lemofm.R
import com.lemo.lemofm.ui.activity.MembershipActivity

suspend fun PurchaseResultSnackbar(
    billing: BillingRepository,
    activity: MembershipActivity,
    plan: Plan,
    state: SnackbarHostState,
) {
    val r = billing.launchBillingFlow(activity, plan)
    when (r.code) {
        ResultCode.SUCCESS -> {
            state.showSnackbar(activity.resources.getString(R.string.membership_purchase_successful))
            // showSnackbar suspends until the snackbar is dismissed or times out, so the activity
            // closes only after that.
            activity.finish()
        }
        // Network failure gets its own suffix instead of the error-code text.
        ResultCode.NO_NETWORK ->
            state.showSnackbar(
                activity.resources.getString(R.string.membership_purchase_failed) +
                        activity.resources.getString(R.string.membership_purchase_failed_no_network)
            )
        // A null message leaves the code part of the message empty.
        else ->
            state.showSnackbar(
                activity.resources.getString(R.string.membership_purchase_failed) +
                        activity.resources.getString(R.string.membership_purchase_failed_error_code, r.message ?: "")
            )
    }
}
