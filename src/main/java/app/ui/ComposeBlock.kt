/*
 * Renders one of two composables picked by variant, casting the untyped constructor slots to the
 * types that composable needs; a mismatched slot throws ClassCastException during composition.
 */
package app.ui

import androidx.compose.runtime.Composable
import app.model.Plan
import app.model.UserType
import androidx.compose.ui.Modifier

internal class ComposeBlock(private val variant: Int, private val content: Any, private val param1: Any, private val param2: Any, private val param3: Any) {

    @Composable
    fun composable() {
        when (variant) {
            // Variant 0 expects a plan list plus callbacks for tab selection, contacting support
            // and restoring purchases, in that order.
            0 -> {
                val plans = content as List<Plan>
                val onTabSelected = param1 as (Plan?) -> Any?
                val onContactSupport = param2 as () -> Unit
                val onRestore = param3 as () -> Unit
                membership(plans, onTabSelected, onContactSupport, onRestore)
            }
            else -> {
                val type = content as UserType
                val titleRes = param1 as String
                val argumentRes = param2 as String
                val modifier = param3 as Modifier
                SwitchSettingItem(type, titleRes, argumentRes, modifier)
            }
        }
    }
}
