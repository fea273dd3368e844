/*
 * Sets a ConstraintLayout Measurer as the design-info provider inside a Compose semantics block.
 * The file-level suppression lets this code refer to library members that Kotlin's visibility
 * checks would otherwise reject.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

internal class DesignInfoSemantics(
    private val ref: Measurer,
    private val mode: Int
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(receiver: SemanticsPropertyReceiver) {

        // Every mode, 0 through 7 and any other value, assigns the same Measurer, so mode has no
        // effect on the result.
        when (mode) {

            0 -> receiver.designInfoProvider = ref

            1 -> receiver.designInfoProvider = ref

            2 -> receiver.designInfoProvider = ref

            3 -> receiver.designInfoProvider = ref

            4 -> receiver.designInfoProvider = ref

            5 -> receiver.designInfoProvider = ref

            6 -> receiver.designInfoProvider = ref

            7 -> receiver.designInfoProvider = ref

            else -> receiver.designInfoProvider = ref
        }
    }
}
