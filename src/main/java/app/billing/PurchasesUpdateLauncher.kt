package app.billing

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import app.ui.SettingsLambdas
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Passes a billing result and its purchases to [handler] in a coroutine started on [scope]. */
class PurchasesUpdateLauncher(val scope: Any?, val handler: Any?) : (Any?, Any?) -> Unit {
    /**
     * Wrong argument types fail here with ClassCastException, in the caller and before any
     * coroutine starts.
     */
    override fun invoke(result: Any?, purchases: Any?) {
        val billingResult = result as BillingResult
        val purchaseList = purchases as List<Purchase>
        val purchaseHandler = handler as PurchasesUpdatedListener
        (scope as CoroutineScope).launch {
            // The handler runs inside the launched coroutine, so this method returns before it
            // finishes.
            purchaseHandler.onPurchasesUpdated(billingResult, purchaseList)
        }
    }
}

/** Confirm button of the copy-log dialog: closes the dialog and copies the log to the clipboard. */
@Composable
fun CopyLogConfirmButton(showDialog: MutableState<Boolean>, log: LogInfo) {
    val context = LocalContext.current
    // Kind 4 of MultiAction closes the dialog, then copies the label, detail and app log lines.
    TextButton(
        onClick = MultiAction(showDialog, context, log, 4)::invoke,
        content = SettingsLambdas.debugCopyButtonText
    )
}
