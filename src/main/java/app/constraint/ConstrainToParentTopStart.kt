/*
 * Pins an element to the parent's top-start corner, keeping its own measured size.
 */
package app.constraint

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainToParentTopStart : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
        }
    }
}
