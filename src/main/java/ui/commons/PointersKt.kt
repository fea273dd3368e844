/*
 * Compose pointer helpers. One is a ripple-free container that fires a callback after three clicks
 * within an interval. Another is a modifier that shrinks an element while it is pressed and
 * vibrates on each press change. The click count is remembered state, and every change relaunches
 * an effect handled by tripleClickEffect. That effect either zeroes the count after the interval
 * or, at three, resets it and runs the callback.
 */
package ui.commons

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import util.Utils
import kotlinx.coroutines.coroutineScope

/**
 * 明显三击触发反馈容器
 *
 * @param content 内容
 * @param modifier 修饰符
 * @param intervalMillis 三击间隔时间
 * @param onTripleClick 三击回调函数
 */
@Composable
fun TripleClickListener(
    modifier: Modifier = Modifier,
    intervalMillis: Long = 500,
    onTripleClick: () -> Unit,
    content: @Composable () -> Unit
) {
    val count = remember { mutableStateOf(0) }
    val context = rememberCoroutineScope()
    // Keying on the count restarts the effect on every click, which cancels the pending reset
    // delay. With a 500 ms interval, clicks at 0, 300 and 600 ms reach three.
    LaunchedEffect(count.value) {
        tripleClickEffect(onTripleClick, context, count, intervalMillis)
    }
    Box(modifier.clickableNoIndicator { count.value++ }) {
        content()
    }
}

/**
 * 读取计数状态
 *
 * @param count 计数状态
 */
fun readCount(count: MutableState<Int>) = count.value


/**
 * 点击无指示器动作修饰符
 *
 * @param onClick 点击回调
 */
@Composable
fun Modifier.clickableNoIndicator(onClick: () -> Unit): Modifier {
    val interactionSource = remember { MutableInteractionSource() }
    return this.clickable(
        interactionSource = interactionSource,
        indication = null, // 移除点击指示器效果
        onClick = onClick
    )
}

/**
 * 添加按下时缩小动画效果
 * 
 * 效果:
 * - 按下时缩小到 0.9f
 * - 松开后恢复到 1.0f
 * - 使用动画平滑过渡
 */
@Composable
fun Modifier.scaleOnPressed(): Modifier = composed {
    var isPressed by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.9f else 1f,
        label = "pressed"
    )
    var context = LocalContext.current
    // Vibrates on both changes, so one full tap vibrates twice: once on down and once on up or
    // cancel.
    var onPressChange = { pressed: Boolean ->
        isPressed = pressed
        Utils.vibrate(context)
    }
    pointerInput(Unit) {
        coroutineScope {
            // Loops so that each later press is tracked, with one down-then-up cycle per pass.
            while (true) {
                awaitPointerEventScope {
                    awaitFirstDown()
                    onPressChange(true)
                    // Returns on release or on cancellation, and either ending scales the element
                    // back to full size.
                    waitForUpOrCancellation()
                    onPressChange(false)
                }
            }
        }
    }.scale(scale)
}
