/*
 * Suspends until a pointer goes down and returns its x position paired with its id; the y
 * coordinate is dropped.
 */
package app.constraint

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerId

suspend fun AwaitPointerEventScope.awaitDownPosition(): Pair<Float, PointerId> {
    val firstDown = awaitFirstDown()
    return Pair(firstDown.position.x, firstDown.id)
}
