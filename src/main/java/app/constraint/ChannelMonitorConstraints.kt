/*
 * Serves as a constrainAs block that pins start, end and top to the holder's reference, leaving
 * the bottom unconstrained.
 */
package app.constraint

import androidx.constraintlayout.compose.ConstrainScope

class ChannelMonitorConstraints(private val constraints: ConstraintHolder) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            start.linkTo(constraints.reference.start)
            end.linkTo(constraints.reference.end)
            top.linkTo(constraints.reference.top)
        }
    }
}
