/*
 * Draws a rounded card background over the whole draw area: a black fill at 15% alpha, then a 1dp
 * black outline at 30% alpha.
 */
package app.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

private object DrawRoundedBorder : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            // The radius is kept in dp and converted by toPx at draw time, so at density 2 the
            // corners become 46px.
            val cornerRadiusDp = 23f

            scope.drawRoundRect(
                color = Color(0xFF000000),
                size = scope.size,
                cornerRadius = CornerRadius(
                    cornerRadiusDp.dp.toPx(),
                    cornerRadiusDp.dp.toPx()
                ),
                alpha = 0.15f
            )

            // The outline is drawn after the fill so that it sits on top of it.
            scope.drawRoundRect(
                color = Color(0xFF000000),
                size = scope.size,
                cornerRadius = CornerRadius(
                    cornerRadiusDp.dp.toPx(),
                    cornerRadiusDp.dp.toPx()
                ),
                style = Stroke(
                    width = 1.dp.toPx()
                ),
                alpha = 0.3f
            )
        }
    }
}
