/*
 * Wraps two deferred actions chosen by kind. Kind 0 builds the user update log text; any other
 * kind applies first to the Plan held in second, if non-null.
 */
package app.session

import androidx.compose.runtime.MutableState
import app.model.Plan

class UserUpdateAction(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        when (kind) {
            0 -> return "update userId: $first, userType: $second"
            else -> {
                val value = (second as MutableState<Plan?>).value
                val block = first as (Plan) -> Any?
                value?.let { block(it) }
            }
        }
        // Reached only by non-zero kinds.
        return Unit
    }

}
