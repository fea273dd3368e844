/*
 * Places a composable 22dp below the given reference, centered horizontally in the parent and
 * sized to its content.
 */
package app.constraint

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainBelowReference(private val reference: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {

    override operator fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.bottom, 22.dp)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // With top and bottom both linked, the wrap-content element sits between the
            // reference's bottom margin and the parent's bottom.
            bottom.linkTo(parent.bottom)
            width = Dimension.wrapContent
            height = Dimension.wrapContent
        }
    }
}
