/*
 * Constraint lambda that centers a wrap-content item horizontally on the given reference. It links
 * the item's top to the reference's bottom, not its top, with a -74 dp margin.
 */
package app.constraint

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ReferenceTopConstraint(
        private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(reference.bottom, margin = (-74).dp)
        scope.start.linkTo(reference.start)
        scope.end.linkTo(reference.end)
        scope.width = Dimension.wrapContent
        scope.height = Dimension.wrapContent
    }
}
