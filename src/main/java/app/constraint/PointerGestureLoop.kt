package app.constraint

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope

/**
 * pointerInput 的手势协程：在一个 coroutineScope 里运行 [pressTimerLoop]。
 */
internal class PointerGestureLoop(
    val action: (Long?, MutableState<Long>) -> Unit,
    val availableHours: kotlin.jvm.internal.Ref.ObjectRef<MutableState<Long>>,
    val activeTimer: MutableState<Boolean>,
    val adjustedTime: MutableState<Long>,
    val dynamicTime: Animatable<Float, AnimationVector1D>,
    val context: Context,
    val settingsState: MutableState<Long>,
) : suspend (PointerInputScope) -> Unit {

    /**
     * coroutineScope returns only after every coroutine launched inside pressTimerLoop
     * finishes. A failure in one cancels the rest and is rethrown here.
     */
    override suspend fun invoke(scope: PointerInputScope) {
        coroutineScope {
            scope.pressTimerLoop(
                this,
                action,
                availableHours,
                activeTimer,
                adjustedTime,
                dynamicTime,
                context,
                settingsState,
            )
        }
    }
}
