/*
 * Links an element's four edges to the same edges of one reference and fills both dimensions, so
 * it covers exactly that reference's bounds.
 */
package app.constraint

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class FillReferenceConstraints(val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      top.linkTo(reference.top)
      bottom.linkTo(reference.bottom)
      start.linkTo(reference.start)
      end.linkTo(reference.end)
      // Without fillToConstraints, the element would keep its own size and sit centered between
      // the links.
      width = Dimension.fillToConstraints
      height = Dimension.fillToConstraints
    }
  }
}
