/*
 * Detects drags only when enabled, routing each drag event to a PointerStateUpdater built from
 * openState and 0; when disabled it returns at once.
 */
package app.constraint

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.dragGestures(enabled: Boolean, openState: MutableState<RadioState>) {
    if (enabled) {
        detectDragGestures(onDrag = PointerStateUpdater(openState, 0)::invoke)
    }
}
