/*
 * Draw callback that strokes a 40%-opaque black horizontal line across the full width at y = 0 of
 * the drawn area.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

internal object DrawBottomLineLambda : (DrawScope) -> Unit {
    override fun invoke(it: DrawScope) {
        it.drawLine(
            color = Color.Black,
            start = Offset.Zero,
            end = Offset(it.size.width, 0.0f),
            strokeWidth = it.run { 1.dp.toPx() },
            alpha = 0.4f
        )
    }
}
