/*
 * Captures a fixed set of plan arguments as a composable lambda that renders one PlanItem, so it
 * can be passed wherever a @Composable () -> Unit is expected.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ParamComposable(
    private val title: String,
    private val subtitle: String,
    private val description: String,
    private val features: List<Pair<String, Boolean>>,
    private val modifier: Modifier,
    private val isGold: Boolean,
    private val selectedIndex: Int,
    private val slots: List<Float>,
    private val onSlotChanged: (Int) -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Arguments are renamed on the way through: subtitle becomes price, description becomes
        // subPrice and features becomes extras.
        PlanItem(
            title = title,
            price = subtitle,
            subPrice = description,
            extras = features,
            modifier = modifier,
            isGold = isGold,
            selectedIndex = selectedIndex,
            slots = slots,
            onSlotChanged = onSlotChanged
        )
    }
}
