/*
 * Constraint object that pins a composable to the parent's bottom and centers it horizontally; as
 * a singleton it holds no state.
 */
package app.ui

import androidx.constraintlayout.compose.ConstrainScope

private object ConstrainBottomToParent : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            scope.bottom.linkTo(scope.parent.bottom)
            scope.start.linkTo(scope.parent.start)
            scope.end.linkTo(scope.parent.end)
        }
    }
}
