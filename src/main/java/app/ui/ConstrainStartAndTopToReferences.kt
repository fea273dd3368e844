/*
 * Constraint block that aligns a composable's top with one reference's top and places its start
 * 18dp after another reference's start.
 */
package app.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainStartAndTopToReferences(
    private val startReference: ConstrainedLayoutReference,
    private val topReference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Because this links start to start rather than to end, the item sits inside the start
            // reference's horizontal span.
            scope.start.linkTo(startReference.start, 18.dp)
            scope.top.linkTo(topReference.top)
        }
    }
}
