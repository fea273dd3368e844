/*
 * Supplies the constraints for the left frame piece, anchored to the first item in the list. An
 * empty list makes first() throw NoSuchElementException when the constraints are applied.
 */
package app.constraint

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal class FirstItemConstraints(
    private val items: List<FrameItem>,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // 左侧边框对齐第一个按钮的 start/top/bottom，用 (-2).dp 向外伸出一点。
        scope.start.linkTo(items.first().reference.start, margin = (-2).dp)
        scope.top.linkTo(items.first().reference.top, margin = (-2).dp)
        scope.bottom.linkTo(items.first().reference.bottom, margin = (-2).dp)
    }
}
