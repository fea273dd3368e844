/*
 * Supplies a constraint block that stretches an element across the gap between two references,
 * from the left one's end to the right one's start, with its vertical span taken from the left
 * reference.
 */
package app.constraint

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class BetweenItemsConstraints(
    private val leftRef: ConstrainedLayoutReference,
    private val rightRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // Between 夹在 Left / Right 之间，不留 gap：
        scope.start.linkTo(leftRef.end)
        scope.end.linkTo(rightRef.start)
        // 上下对齐 Left，宽高都拉伸填满约束，而不是停在默认的 wrap_content。
        scope.top.linkTo(leftRef.top)
        scope.bottom.linkTo(leftRef.bottom)
        // Linked edges alone would only center a wrap-content element in the gap;
        // fillToConstraints makes it fill the gap.
        scope.width = Dimension.fillToConstraints
        scope.height = Dimension.fillToConstraints
    }
}
