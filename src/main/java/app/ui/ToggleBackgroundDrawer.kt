/*
 * Draw callback that fills its scope with a rounded rectangle whose colour follows the selection
 * and whose corner radius depends on variant.
 */
package app.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

class ToggleBackgroundDrawer(
    private val selected: Boolean,
    private val variant: Int
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {

        // Variant 0 uses 40 dp corners, and every other variant uses 12 dp corners.
        when (variant) {

            0 -> {
                // The unselected colour is the same one that RoundedBackgroundDrawer uses.
                val color = if (selected)
                    Color(0xFFE6CD95)
                else
                    Color(0xFFA0E6C3)

                scope.drawRoundRect(
                    color = color,
                    cornerRadius = CornerRadius(
                        with(scope) { 40.dp.toPx() },
                        with(scope) { 40.dp.toPx() }
                    )
                )
            }

            else -> {
                val color = if (selected)
                    Color(0xFFE6CE95)
                else
                    Color(0xFFA0E6C3)

                // As in variant 0, no size is given, so the rectangle covers the whole draw area.
                scope.drawRoundRect(
                    color = color,
                    cornerRadius = CornerRadius(
                        with(scope) { 12.dp.toPx() },
                        with(scope) { 12.dp.toPx() }
                    )
                )
            }
        }
    }
}
