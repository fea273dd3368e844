/*
 * Runs one drag-and-settle cycle per gesture. It waits for a pointer down, stops any running
 * animation and tracks the horizontal drag. It then launches a settle toward a bound and waits for
 * the next down, repeating until cancelled.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.dragGestureLoop(
    pointerScope: PointerInputScope,
    offsetAnimatable: Animatable<Float, AnimationVector1D>,
    containerSize: Int,
    itemSize: Int
) {
    val firstDown = pointerScope.awaitPointerEventScope { awaitDownPosition() }
    var lastOffset = firstDown.first
    var pointerId = firstDown.second
    var velocityTracker = VelocityTracker()
    offsetAnimatable.stop()
    while (true) {
        // A fresh ref here and a fresh tracker on each down keep every launched settle reading
        // only its own gesture's values.
        val offsetRef = Ref.FloatRef()
        pointerScope.awaitPointerEventScope(
            { with(HorizontalDragGesture(pointerId, offsetRef, this@dragGestureLoop, velocityTracker, offsetAnimatable)) { invoke() } }
        )
        val velocityX = velocityTracker.calculateVelocity().x
        // Pass the down position as it is now, not as the next gesture changes it.
        val downOffset = lastOffset
        // The settle is launched rather than awaited so the next down is caught at once; stopping
        // the animatable on that down cuts the running settle short.
        launch {
            settleBounds(offsetAnimatable, offsetRef, pointerScope, downOffset, containerSize, itemSize, velocityX)
        }
        val down = pointerScope.awaitPointerEventScope { awaitDownPosition() }
        lastOffset = down.first
        pointerId = down.second
        velocityTracker = VelocityTracker()
        offsetAnimatable.stop()
    }
}
