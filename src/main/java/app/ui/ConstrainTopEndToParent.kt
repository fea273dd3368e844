/*
 * Constraint object that pins a composable to the parent's top-end corner with no margins and sets
 * no width or height.
 */
package app.ui

import androidx.constraintlayout.compose.ConstrainScope

private object ConstrainTopEndToParent : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            scope.top.linkTo(scope.parent.top)
            scope.end.linkTo(scope.parent.end)
        }
    }
}
