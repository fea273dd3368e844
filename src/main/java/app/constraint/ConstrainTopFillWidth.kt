/*
 * Pins an element to its parent's top, start and end edges, leaving its height unconstrained by
 * this block.
 */
package app.constraint

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object ConstrainTopFillWidth : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        // The width spans the gap between the start and end links, which here is the parent's full
        // width.
        scope.width = Dimension.fillToConstraints
    }
}
