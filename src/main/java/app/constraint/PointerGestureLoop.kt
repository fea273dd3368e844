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
    val onSelected: (Long?, MutableState<Long>) -> Unit,
    val timeLeftRef: kotlin.jvm.internal.Ref.ObjectRef<MutableState<Long>>,
    val isPressed: MutableState<Boolean>,
    val endTime: MutableState<Long>,
    val knob: Animatable<Float, AnimationVector1D>,
    val context: Context,
    val timeLeft: MutableState<Long>,
) : suspend (PointerInputScope) -> Unit {

    /**
     * coroutineScope returns only after every coroutine launched inside pressTimerLoop
     * finishes. A failure in one cancels the rest and is rethrown here.
     */
    override suspend fun invoke(scope: PointerInputScope) {
        coroutineScope {
            scope.pressTimerLoop(
                this,
                onSelected,
                timeLeftRef,
                isPressed,
                endTime,
                knob,
                context,
                timeLeft,
            )
        }
    }
}
