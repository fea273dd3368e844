/*
 * Jumps the offset animation by a fixed increment; snapTo stops any running animation and clamps
 * the result to the current bounds.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import kotlinx.coroutines.CoroutineScope

internal class OffsetIncrementCoroutine(
    private val offsetAnimatable: Animatable<Float, *>,
    private val increment: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        offsetAnimatable.snapTo(offsetAnimatable.value + increment)
    }
}
