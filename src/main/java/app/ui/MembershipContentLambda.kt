/*
 * Builds the membership screen inside ContentContainer and BaseRoot. A billing repository loads
 * the in-app products, and their collected list is passed to membership together with a plan-list
 * action and two remembered action objects. A boolean state and a SnackbarHostState are shared
 * with BaseRoot and with the MultiAction.
 */
package app.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.billing.ActionLambda
import app.billing.MultiAction
import app.billing.BillingRepository
import com.lemo.lemofm.ui.activity.MembershipActivity
import app.theme.ContentContainer
import app.constraint.BaseRoot

@Composable
fun MembershipContentLambda(activity: MembershipActivity) {
    val context = LocalContext.current
    // remember keeps one repository, initialized once with the current context, across
    // recompositions; without it every recomposition would create and initialize a new one.
    val purchaseManager = remember {
        BillingRepository().apply { initialize(context) }
    }
    // Holds an empty list until the products flow emits, so membership first composes with no
    // products.
    val inAppProducts by purchaseManager.loadProducts.collectAsState(initial = emptyList())

    val isSnackbarShown = remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    BaseRoot(
        visible = isSnackbarShown.value,
        snackbarState = snackbarHostState
    ) {
        membership(
            inAppProducts,
            PlanListAction(
                activity, purchaseManager, snackbarHostState
            ),
            remember(activity, isSnackbarShown, snackbarHostState) {
                // Keyed on the three values it captures, so the action is rebuilt only when one of
                // them changes.
                MultiAction(activity, isSnackbarShown, snackbarHostState, 1)
            },
            remember(activity) { ActionLambda(activity, 4) }
        )
    }
}
@Composable
fun MembershipContentContainer(activity: MembershipActivity) {
    ContentContainer {
        MembershipContentLambda(activity = activity)
    }
}
