/*
 * Holds a kind code, a modifier and two untyped arguments, and casts the arguments to what the
 * chosen composable takes when invoked.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import app.model.MembershipState

/**
 * 按 kind 重新调用对应的会员或设置项组件。
 */
class ComposableCall(
    private val kind: Int,
    private val modifier: Modifier,
    private val primary: Any?,
    private val secondary: Any?,
) {
    @Composable
    operator fun invoke() {
        // Kind 0 needs a Painter and a String, and kind 1 a MembershipState and a click lambda.
        // Any other kind needs two Strings, with secondary passed first. A wrong argument type
        // throws ClassCastException during composition.
        when (kind) {
            0 -> FeatureItem(primary as Painter, secondary as String, modifier)
            1 -> Membership(primary as MembershipState, modifier, secondary as () -> Unit)
            else -> StaticSettingItem(secondary as String, primary as String, modifier)
        }
    }
}
