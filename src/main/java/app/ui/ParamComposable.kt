package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Arguments are renamed when passed on: onClick goes to `slots`, label goes to `items`, and data
 * goes to `connectedBlock`. Keep this mapping when reordering parameters.
 */
class ParamComposable(
    private val title: String,
    private val subtitle: String,
    private val description: String,
    private val features: List<Pair<String, Boolean>>,
    private val modifier: Modifier,
    private val selected: Boolean,
    private val onClick: Int,
    private val label: List<Float>,
    private val data: (Int) -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        PlanItem(
            title = title,
            price = subtitle,
            subPrice = description,
            extras = features,
            modifier = modifier,
            hasPlus = selected,
            slots = onClick,
            items = label,
            connectedBlock = data
        )
    }
}
