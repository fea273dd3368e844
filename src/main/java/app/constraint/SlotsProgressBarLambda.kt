/*
 * Wraps SlotsProgressBar as a composable function object that passes its five captured values
 * through unchanged on each call.
 */
package app.constraint

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class SlotsProgressBarLambda(
    private val modifier: Modifier,
    private val slots: List<Float>,
    private val selectedIndex: Int,
    private val isGold: Boolean,
    private val onSlotChanged: (Int) -> Unit,
) : @Composable () -> Unit {
    /**
     * The values are fixed at construction, so different arguments need a new instance.
     */
    @Composable
    override fun invoke() {
        SlotsProgressBar(
            modifier = modifier,
            slots = slots,
            selectedIndex = selectedIndex,
            isGold = isGold,
            onSlotChanged = onSlotChanged,
        )
    }
}
