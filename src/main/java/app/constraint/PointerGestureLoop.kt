package app.constraint

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope

/**
 * pointerInput 的手势协程：在一个 coroutineScope 里运行 [PointerGestureBody]。
 */
internal class PointerGestureLoop(
    val action: Function2<*, *, *>,
    val availableHours: kotlin.jvm.internal.a0_2,
    val activeTimer: MutableState<Long>,
    val adjustedTime: MutableState<*>,
    val dynamicTime: Animatable<Float, AnimationVector1D>,
    val context: Context,
    val settingsState: MutableState<*>,
) {

    /**
     * coroutineScope returns only after every coroutine launched inside PointerGestureBody
     * finishes. A failure in one cancels the rest and is rethrown here.
     */
    suspend fun PointerInputScope.invoke() {
        coroutineScope(
            PointerGestureBody(
                this@invoke,
                action,
                availableHours,
                activeTimer,
                adjustedTime,
                dynamicTime,
                context,
                settingsState,
            )
        )
    }
}
