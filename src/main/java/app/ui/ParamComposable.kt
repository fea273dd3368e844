package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Arguments are renamed when passed on: onClick goes to `name`, label goes to `price`, and data
 * goes to `activity`. Keep this mapping when reordering parameters.
 */
class ParamComposable(
    private val title: String,
    private val subtitle: String,
    private val description: String,
    private val features: List<String>,
    private val modifier: Modifier,
    private val selected: Boolean,
    private val onClick: Int,
    private val label: List<String>,
    private val data: (Int) -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        MembershipComponents.planItem(
            title = title,
            subtitle = subtitle,
            description = description,
            features = features,
            modifier = modifier,
            isSelected = selected,
            name = onClick,
            price = label,
            activity = data
        )
    }
}
