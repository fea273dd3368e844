/*
 * Centers an element over a reference by linking all four edges to it, sizing it to its own
 * content on both axes, so it can be smaller or larger than the reference.
 */
package app.constraint

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class WrapContentConstraints(
    private val ref: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(ref.top)
        scope.start.linkTo(ref.start)
        scope.end.linkTo(ref.end)
        scope.bottom.linkTo(ref.bottom)
        scope.width = Dimension.wrapContent
        scope.height = Dimension.wrapContent
    }
}
