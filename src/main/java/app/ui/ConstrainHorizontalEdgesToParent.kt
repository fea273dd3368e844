/*
 * Constraint object with the same three links as ConstrainBottomToParent: bottom to the parent's
 * bottom, centered between start and end.
 */
package app.ui

import androidx.constraintlayout.compose.ConstrainScope

private object ConstrainHorizontalEdgesToParent : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            scope.start.linkTo(scope.parent.start)
            scope.end.linkTo(scope.parent.end)
            scope.bottom.linkTo(scope.parent.bottom)
        }
    }
}
