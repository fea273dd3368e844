/*
 * Constraint object that places a composable 40dp in from both the parent's top and its end.
 */
package app.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private object ConstrainTopEndWrapContent : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            scope.top.linkTo(scope.parent.top, 40.dp)
            scope.end.linkTo(scope.parent.end, 40.dp)
            // Only top and end are linked, so a wrapContent item grows down and toward the start
            // from that corner.
            scope.height = Dimension.wrapContent
            scope.width = Dimension.wrapContent
        }
    }
}
