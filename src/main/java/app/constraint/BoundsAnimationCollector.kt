/*
 * Collects a flow of booleans and animates the animatable to its lower bound on true or its upper
 * bound on false. Emissions are handled one at a time, because emit suspends until that animation
 * ends or throws.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector

class BoundsAnimationCollector(
        private val animatable: Animatable<Float, AnimationVector1D>
) : FlowCollector<Boolean> {

    suspend fun animateToBound(toLowerBound: Boolean) {
        try {
            val targetValue = if (toLowerBound) {
                animatable.lowerBound
            } else {
                animatable.upperBound
            }
            // If the chosen bound is unset, nothing moves and emit returns at once.
            targetValue ?: return

            animatable.animateTo(targetValue)
        } catch (e: Exception) {
            // Failures are ignored, but a cancelled collector stops.
            currentCoroutineContext().ensureActive()
        }
    }

    override suspend fun emit(value: Boolean) {
        animateToBound(value)
    }
}
