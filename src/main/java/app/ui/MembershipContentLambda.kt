package app.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import billing.ActivityAction
import app.billing.MultiAction
import app.billing.PurchaseManager
import com.lemo.lemofm.ui.activity.MembershipActivity
import theme.ContentContainer
import app.constraint.BaseRoot

@Composable
fun MembershipContentLambda(activity: MembershipActivity) {
    val context = LocalContext.current
    // Remembered so the manager is created and initialized once, not on every recomposition.
    val purchaseManager = remember {
        PurchaseManager().apply { initialize(context) }
    }
    // Starts empty so the screen can render before any products are loaded.
    val inAppProducts by purchaseManager.loadProducts.collectAsState(initial = emptyList())

    // This flag drives BaseRoot's loading state. MultiAction gets the same holder.
    val isSnackbarShown = remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    BaseRoot(
        loading = isSnackbarShown.value,
        snackbarHostState = snackbarHostState
    ) {
        membership(
            inAppProducts,
            ActionLambda(
                activity, purchaseManager, snackbarHostState, 1
            ),
            remember(activity, isSnackbarShown, snackbarHostState) {
                MultiAction(activity, isSnackbarShown, snackbarHostState, 1)
            },
            remember(activity) { ActivityAction(activity, 4) }
        )
    }
}
@Composable
fun MembershipContentContainer(activity: MembershipActivity) {
    ContentContainer {
        MembershipContentLambda(activity = activity)
    }
}
