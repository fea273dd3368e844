/*
 * Pins an item's bottom edge to the anchor's bottom with no margin and centres it between the
 * anchor's start and end, at its own wrapped size.
 */
package app.constraint

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class BottomAnchorConstraint(
    private val anchorRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(anchorRef.bottom, 0.dp)
            start.linkTo(anchorRef.start)
            end.linkTo(anchorRef.end)
            height = Dimension.wrapContent
            width = Dimension.wrapContent
        }
    }
}
