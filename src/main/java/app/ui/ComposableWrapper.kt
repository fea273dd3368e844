/*
 * Chooses the wrapper for the content: mode 0 uses UpgradeButton, and any other mode uses
 * CloseButton.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.constraint.CloseButton

@Composable
private fun ComposableWrapper(
    mode: Int,
    modifier: Modifier,
    content: () -> Unit
) {
    when (mode) {
        0 -> UpgradeButton(modifier, content)
        else -> CloseButton(modifier, content)
    }
}
