/*
 * Stretches an item between the top of topRef and the top of bottomRef, and between
 * horizontalRef's start and end. The top margin is 45 dp minus topOffset, so topOffset 20 gives 25
 * dp and 60 gives -15 dp.
 */
package app.constraint

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class TopAnchorConstraint(
    private val topRef: ConstrainedLayoutReference,
    private val topOffset: Float,
    private val bottomRef: ConstrainedLayoutReference,
    private val horizontalRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(topRef.top, 45.dp - topOffset.dp)
        scope.bottom.linkTo(bottomRef.top)
        scope.start.linkTo(horizontalRef.start)
        scope.end.linkTo(horizontalRef.end)
        scope.height = Dimension.fillToConstraints
        scope.width = Dimension.fillToConstraints
    }
}
