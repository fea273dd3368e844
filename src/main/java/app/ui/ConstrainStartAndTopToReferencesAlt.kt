/*
 * Constraint block with the same links as ConstrainStartAndTopToReferences: its top is aligned
 * with topReference's top, and its start is 18dp past startReference's start.
 */
package app.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainStartAndTopToReferencesAlt(
    private val startReference: ConstrainedLayoutReference,
    private val topReference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // The two references may differ, so the item can follow one element horizontally and
            // another vertically.
            scope.start.linkTo(startReference.start, 18.dp)
            scope.top.linkTo(topReference.top)
        }
    }
}
