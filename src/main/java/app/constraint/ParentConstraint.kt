/*
 * Linking all four edges to the parent centres an item that is smaller than the parent.
 */
package app.constraint

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constrain a composable to its parent edges.
 */
internal object ParentConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        top.linkTo(parent.top)
        bottom.linkTo(parent.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
