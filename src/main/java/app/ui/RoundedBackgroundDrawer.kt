/*
 * Draw callback that fills its scope with a rounded rectangle in a fixed colour.
 */
package app.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

object RoundedBackgroundDrawer : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {

        // No size or offset is passed, so the shape covers the whole draw area, and 40 dp is
        // converted to pixels at the current density.
        scope.drawRoundRect(
            color = Color(0xFFA0E6C3),
            cornerRadius = CornerRadius(
                with(scope) { 40.dp.toPx() },
                with(scope) { 40.dp.toPx() }
            )
        )
    }
}
