/*
 * Restores membership status on request and reports the result in a snackbar. A fresh billing
 * repository is initialized against the activity, then active purchases are queried. The loading
 * flag is raised before the query and cleared before any message, so the indicator is gone while
 * the snackbar shows. showSnackbarMessage resolves the string resource, formatted when arguments
 * are given, and suspends until the snackbar is dismissed.
 */
package ui.commons

import androidx.activity.ComponentActivity
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.MutableState
import com.lemo.lemofm.R
import app.billing.BillingRepository
import app.model.UserType
import app.billing.ResultCode

suspend fun showMembershipMessage(
    isLoading: MutableState<Boolean>, activity: ComponentActivity, snackbarHostState: SnackbarHostState
) {
    isLoading.value = true
    val billingRepository = BillingRepository()
    billingRepository.initialize(activity)
    val result = billingRepository.queryActivePurchases()
    isLoading.value = false
    when (result.code) {
        ResultCode.SUCCESS -> {
            val userType = result.data
            // A success with a null or BASIC user type counts as no membership.
            if (userType != null && userType != UserType.BASIC) {
                showSnackbarMessage(snackbarHostState, activity, R.string.member_restored_successfully)
            } else {
                showSnackbarMessage(snackbarHostState, activity, R.string.member_not_a_member)
            }
        }

        ResultCode.NO_MEMBERSHIP -> showSnackbarMessage(snackbarHostState, activity, R.string.member_not_a_member)
        else -> showSnackbarMessage(snackbarHostState, activity, R.string.member_restore_failed_error_code, result.message ?: "")
    }
}

suspend fun showSnackbarMessage(
    snackbarHostState: SnackbarHostState,
    activity: ComponentActivity,
    messageResId: Int,
    vararg formatArgs: String
): SnackbarResult {
    // Format arguments select getString's formatting overload; with none, the plain string is
    // read.
    val message = if (formatArgs.isNotEmpty()) {
        activity.resources.getString(messageResId, *formatArgs)
    } else {
        activity.resources.getString(messageResId)
    }

    return snackbarHostState.showSnackbar(message)
}
