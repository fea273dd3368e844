/*
 * One callback class whose secondary constructors fix a mode and reorder their arguments into
 * three untyped slots that invoke casts back. Mode 0 gates channel choice: a non-free channel
 * picked by a BASIC user opens the membership screen and returns false, otherwise the channel is
 * stored and true returned. Mode 1 launches a purchase in the activity's lifecycle scope, mode 2
 * selects a plan by page index, and mode 3 runs an undelivered-element handler.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.Context
import android.content.Intent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.lifecycleScope
import app.billing.BillingRepository
import app.model.ChannelInfo
import app.model.UserType
import app.model.MembershipState
import app.model.Plan
import com.lemo.lemofm.ui.activity.MembershipActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.callUndeliveredElementCatchingException
import kotlinx.coroutines.launch

internal class PlanListAction private constructor(private val mode: Int, private val primary: Any?, private val secondary: Any?, private val tertiary: Any?) : (Any?) -> Any {

    constructor(context: Context, state: State<MembershipState>, result: MutableState<ChannelInfo?>) : this(0, context, state, result)

    /**
     * Product state goes to secondary and page state to tertiary, the order mode 2 reads them in.
     */
    constructor(list: List<Plan>, selectedPage: MutableState<Int>, selectedProduct: MutableState<Plan?>) : this(2, list, selectedProduct, selectedPage)

    constructor(activity: MembershipActivity, purchaseManager: BillingRepository, state: SnackbarHostState) : this(1, activity, purchaseManager, state)

    /**
     * Handler goes to primary and element to secondary, matching how mode 3 calls it.
     */
    constructor(element: Any?, onUndeliveredElement: Any, context: Any) : this(3, onUndeliveredElement, element, context)

    @OptIn(InternalCoroutinesApi::class)
    override operator fun invoke(p1: Any?): Any {
        when (mode) {
            0 -> {
                val clicked = p1 as ChannelInfo?
                if (clicked != null && !clicked.isFree && (secondary as State<MembershipState>).value.type == UserType.BASIC) {
                    val context = primary as Context
                    context.startActivity(Intent(context, MembershipActivity::class.java))
                    return false
                } else {
                    (tertiary as MutableState<ChannelInfo?>).value = clicked
                    return true
                }
            }
            1 -> {
                // The pay button passes null while no plan is selected: nothing is bought then.
                val product = p1 as Plan? ?: return Unit
                val activity = primary as MembershipActivity
                val purchaseManager = secondary as BillingRepository
                val state = tertiary as SnackbarHostState
                activity.lifecycleScope.launch {
                    PurchaseResultSnackbar(purchaseManager, activity, product, state)
                }
                return Unit
            }
            2 -> {
                // Example: page 2 sets the page state to 2 and the product to the list's third
                // plan; an index outside the list throws.
                val intValue = (p1 as Number).toInt()
                (tertiary as MutableState<Int>).value = intValue
                (secondary as MutableState<Plan?>).value = (primary as List<Plan>)[intValue]
                return Unit
            }
            else -> {
                val throwable = p1 as Throwable
                // The handler's exception is caught and returned rather than thrown, then passed
                // to the context's exception handling.
                val exception = (primary as (Any?) -> Unit).callUndeliveredElementCatchingException(secondary, null)
                if (exception != null) {
                    handleCoroutineException(tertiary as CoroutineContext, exception)
                }
                return Unit
            }
        }
    }
}
