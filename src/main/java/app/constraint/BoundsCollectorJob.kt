/*
 * Suspends for as long as openFlow runs, driving the animatable toward its lower or upper bound
 * for each emitted value.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.flow.Flow

suspend fun boundsCollectorJob(
        openFlow: Flow<Boolean>,
        animatable: Animatable<Float, AnimationVector1D>
) {
    openFlow.collect(BoundsAnimationCollector(animatable))
}
