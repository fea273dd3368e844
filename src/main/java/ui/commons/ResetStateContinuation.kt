package ui.commons

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun resetState(intervalMillis: Long, count: MutableState<Int>) {
    delay(intervalMillis)//相应的时间内没有完成三击,恢复状态
    // A count of three or more is left as is; only an incomplete sequence resets.
    if (readCount(count) < 3) {
        count.value = 0
    }
}

/**
 * Body of the triple-click effect, rerun on every click: a third click fires [onTripleClick] and
 * starts the count over; fewer clicks lapse after [intervalMillis] unless another click comes.
 */
internal suspend fun tripleClickEffect(
    onTripleClick: () -> Unit,
    scope: CoroutineScope,
    count: MutableState<Int>,
    intervalMillis: Long
) {
    if (readCount(count) < 3) return resetState(intervalMillis, count)
    count.value = 0
    // Run in the listener's scope, not in this effect, which the reset of the count cancels.
    scope.launch { onTripleClick() }
}
