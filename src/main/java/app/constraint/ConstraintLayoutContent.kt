@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.constraint

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope

class ConstraintLayoutContent(
  val scope: ConstraintLayoutScope,
  val layoutState: ItemPosition,
  val contentState: FrameItemSlot,
  val enabled: Boolean,
  val animated: Boolean,
  val firstPart: ConstraintHolder,
  val secondPart: ConstraintHolder,
  val thirdPart: ConstraintHolder,
  val content: (ConstrainScope) -> Unit,
  val changedFlags: Int,
) : (Composer, Int) -> Unit {

  /**
   * The changed argument is ignored and the flags captured at construction are reused on every
   * invocation.
   */
  override fun invoke(composer: Composer, changed: Int) {
    // Setting the lowest bit before updateChangedFlags marks the call so the runtime does not skip
    // it.
    RadioButtons.radioButton(
      scope,
      layoutState,
      contentState,
      enabled,
      animated,
      firstPart,
      secondPart,
      thirdPart,
      content,
      composer,
      updateChangedFlags(changedFlags or 1),
    )
  }
}
