/*
 * Pins an element to the parent's start; linking both top and bottom centers it vertically at its
 * own height.
 */
package app.constraint

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainToParentStartTopBottom : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
