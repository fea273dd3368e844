/*
 * Snaps an idle animatable to a preset fraction of its range, picked by the index in state; for a
 * range of -400 to 0 and fraction 0.25 it lands on -300.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class OffsetSnapCoroutine(
    private val animatable: Animatable<Float, *>,
    private val offsets: List<Float>,
    private val state: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!animatable.isRunning) {
            val range = animatable.range
            if (range != null) {
                // state.value must be a valid index into offsets.
                val start = (range.endInclusive - range.start) * offsets[state.value] + range.start
                animatable.snapTo(start)
            }
        }
    }
}
