/*
 * Suspends until the first pointer goes down and returns that pointer's id.
 */
package app.constraint

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

suspend fun AwaitPointerEventScope.awaitDownPointerId() =
        awaitFirstDown().id
