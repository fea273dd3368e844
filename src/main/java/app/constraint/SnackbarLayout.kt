/*
 * Forwards the modifier, the visibility flag, the snackbar state and the composable onDismissed
 * block to BaseRoot, in that order, so callers can use the ConstraintContentLayout name.
 */
package app.constraint

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Recomposes [BaseRoot] with the captured arguments.
 */
@Composable
internal fun ConstraintContentLayout(
    modifier: Modifier,
    visible: Boolean,
    snackbarState: SnackbarHostState,
    onDismissed: @Composable BoxScope.() -> Unit,
    changedFlags: Int,
    changed: Int,
) {
    BaseRoot(
        modifier,
        visible,
        snackbarState,
        onDismissed,
    )
}
