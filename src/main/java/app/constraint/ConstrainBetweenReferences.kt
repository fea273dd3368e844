/*
 * Constraint block that stretches an element from the end of startReference to the start of
 * endReference, and over the parent's full height.
 */
package app.constraint

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainBetweenReferences(
    private val startReference: ConstrainedLayoutReference,
    private val endReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(startReference.end)
            top.linkTo(parent.top)
            end.linkTo(endReference.start)
            bottom.linkTo(parent.bottom)
            // Without fillToConstraints the element would keep its own size and be centered in the
            // gap instead of filling it.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
