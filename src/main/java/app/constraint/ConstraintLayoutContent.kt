/*
 * Wraps one RadioButton call on the stored ConstraintLayoutScope as a function of Composer and
 * changed flags. It forwards the eight stored RadioButton arguments unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.constraint

import androidx.compose.runtime.Composable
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
  val firstPart: FrameItem?,
  val secondPart: FrameItem,
  val thirdPart: FrameItem?,
  val content: (Boolean) -> Boolean,
  val changedFlags: Int,
) : (Composer, Int) -> Unit {

  /**
   * The incoming changed value is ignored: the stored changedFlags, with bit 1 forced on, pass
   * through updateChangedFlags and go with the composer to the lambda, which is cast to its
   * runtime signature.
   */
  override fun invoke(composer: Composer, changed: Int) {
    val body: @Composable () -> Unit = { scope.RadioButton(
      layoutState,
      contentState,
      enabled,
      animated,
      firstPart,
      secondPart,
      thirdPart,
      content,
    ) }
    (body as (Composer, Int) -> Unit)(composer, updateChangedFlags(changedFlags or 1))
  }
}
