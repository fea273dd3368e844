/*
 * Pins an element to the parent's end and links top and bottom to the parent, centring it
 * vertically.
 */
package app.ui

object TopEndBottomConstraints : (androidx.constraintlayout.compose.ConstrainScope) -> Unit {
    override fun invoke(scope: androidx.constraintlayout.compose.ConstrainScope) {
        scope.run {
            top.linkTo(parent.top)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
        }
    }
}
