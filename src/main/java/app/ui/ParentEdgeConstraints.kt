/*
 * Constraint block that keeps an element 80 dp in from the parent's end and centred vertically.
 */
package app.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

val ParentEdgeConstraints: ConstrainScope.() -> Unit = {
    end.linkTo(parent.end, margin = 80.dp)
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
}
