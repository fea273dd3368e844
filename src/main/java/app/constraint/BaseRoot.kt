package app.constraint

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope

/**
 * Content runs in the ConstraintLayout scope, so callers can create references and constrain
 * children directly.
 */
@Composable
fun BaseRoot(
    modifier: Modifier = Modifier,
    visible: Boolean = false,
    snackbarState: SnackbarHostState? = null,
    content: @Composable ConstraintLayoutScope.() -> Unit
) {
    ConstraintLayout(modifier = modifier) {
        content()
    }
}
