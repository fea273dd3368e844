package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import app.billing.CancelButton
import app.billing.EmailText
import app.billing.StateSetter
import app.constraint.EmptyAction
import app.model.UserType
import app.model.Plan
import app.session.UserRepository
import com.lemo.lemofm.R

// The membership screen's own pieces: the screen, its header, the purchase-failed help, its colours.

/** Background of a plan card. */
val plusColor = Color(0x14FFFFFF)

/** The pay button while the patron plan is selected. */
val buyButtonGradient = Brush.horizontalGradient(listOf(Color(0xffe6ce95), Color(0xffc9a660)))

/**
 * The plans screen ([MembershipPlansScreen]): the pay button hands the selected plan (null while
 * none is) to [onPlanSelected]; the header and the pay button turn gold for the patron plan.
 */
@Composable
fun membership(plans: List<Plan>, onPlanSelected: (Plan?) -> Any?, onRestore: () -> Any?, onClose: () -> Any?) {
    val selectedPlan = remember { mutableStateOf<Plan?>(null) }
    val userType = UserRepository.userFlow.collectAsState().value.type
    val scrollState = rememberScrollState()
    ConstraintLayout(Modifier.fillMaxSize()) {
        // ConstraintLayout re-measures by itself when its helpers change, so the screen's callback has nothing to add.
        MembershipPlansScreen(
            this, EmptyAction, scrollState, onClose::invoke, 0,
            selectedPlan.value?.type == UserType.PATRON,
            selectedPlan, onPlanSelected::invoke, plans, userType, onRestore::invoke,
        )()
    }
}

/** The logo (gold or green) with the title below it; the body is [ScopeContent] mode 0. */
@Composable
fun ConstraintLayoutScope.MembershipHeader(isGold: Boolean, modifier: Modifier) {
    ScopeContent(0, this, EmptyAction, isGold, modifier, 0).composable()
}

/** Whether the "couldn't open an email app" dialog shows; the dialog is composed here while it does. */
@Composable
fun rememberPurchaseFailedState(): MutableState<Boolean> {
    val state = remember { mutableStateOf(false) }
    if (state.value) {
        AlertDialog(
            onDismissRequest = StateSetter(state, 0),
            confirmButton = { EmailText(state) },
            dismissButton = { CancelButton(state) },
            title = { Text(stringResource(R.string.settings_send_mail_failed_title)) },
        )
    }
    return state
}

/** Help after a failed purchase: a mail to the support address, or the dialog when no mail app opens. */
fun showPurchaseFailedHelp(context: Context, state: MutableState<Boolean>) {
    try {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:hello@sampleapp.example")))
    } catch (e: ActivityNotFoundException) {
        state.value = true
    }
}
