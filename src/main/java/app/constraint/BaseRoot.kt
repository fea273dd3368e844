package app.constraint

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope

/**
 * Content fills the screen; while [visible] a dim overlay and a spinner cover it, and the
 * snackbars of [snackbarState] show in the middle.
 */
@Composable
fun BaseRoot(
    modifier: Modifier = Modifier,
    visible: Boolean = false,
    snackbarState: SnackbarHostState? = null,
    content: @Composable BoxScope.() -> Unit
) {
    ConstraintLayout(modifier = modifier) {
        // The layout itself re-measures when its helpers change, so the callback has nothing to add.
        ConstraintContentLayout(visible, EmptyAction, content, snackbarState)
    }
}
