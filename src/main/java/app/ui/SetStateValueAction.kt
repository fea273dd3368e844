/*
 * An action with no arguments that writes its fixed Plan into the given state each time it is
 * invoked.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.model.Plan

private class SetStateValueAction(
    private val mode: Int,
    private val value: Plan,
    private val state: MutableState<Plan?>
) : Function0<Unit> {
    override fun invoke() {
        state.value = value
    }
}
