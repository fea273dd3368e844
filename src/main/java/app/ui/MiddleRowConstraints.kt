/*
 * Places the middle text of a settings row. It sits 3 dp under the header and 18 dp above bodyRef,
 * starting at the header's start and ending at footerRef's start. Width fills that span while
 * height wraps its content.
 */
package app.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.Dimension

class MiddleRowConstraints(
    private val headerRef: androidx.constraintlayout.compose.ConstrainedLayoutReference,
    private val bodyRef: androidx.constraintlayout.compose.ConstrainedLayoutReference,
    private val footerRef: androidx.constraintlayout.compose.ConstrainedLayoutReference,
) : (androidx.constraintlayout.compose.ConstrainScope) -> Unit {
    override fun invoke(scope: androidx.constraintlayout.compose.ConstrainScope) {
        scope.run {
            top.linkTo(headerRef.bottom, 3.dp)
            bottom.linkTo(bodyRef.top, 18.dp)
            start.linkTo(headerRef.start)
            end.linkTo(footerRef.start)
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}
