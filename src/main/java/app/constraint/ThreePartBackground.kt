@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.constraint

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ThreePartBackground(
  leftDrawable: Int,
  medDrawable: Int,
  rightDrawable: Int,
  modifier: Modifier,
) {

  // The left and right images keep their size; the middle one is tiled across the width between.
  BaseRootLambda(leftDrawable, medDrawable, rightDrawable).Content(modifier)
}
