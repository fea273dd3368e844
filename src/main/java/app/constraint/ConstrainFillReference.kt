/*
 * Constraint block that keeps an element inside reference's bounds, with its top inset by
 * itemSize, its bottom inset by monitorPadding and its height filling the rest.
 */
package app.constraint

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainFillReference(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.top, margin = itemSize)
            bottom.linkTo(reference.bottom, margin = monitorPadding)
            start.linkTo(reference.start)
            end.linkTo(reference.end)
            // Width is not set, so the element keeps its own width, centered between reference's
            // start and end.
            height = Dimension.fillToConstraints
        }
    }
}
