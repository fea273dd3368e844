/*
 * Constraint block that pins an element to the parent's bottom with a -4 dp margin, 2 dp after a
 * given reference, 18 dp before the parent's end.
 */
package app.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainAnchorsLambda(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(it: ConstrainScope) {
        it.bottom.linkTo(it.parent.bottom, margin = (-4).dp)
        it.start.linkTo(reference.end, margin = 2.dp)
        it.end.linkTo(it.parent.end, margin = 18.dp)
    }
}
