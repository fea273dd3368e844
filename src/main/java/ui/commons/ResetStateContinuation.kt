package ui.commons

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun resetState(intervalMillis: Long, count: MutableState<Int>) {
    delay(intervalMillis)//相应的时间内没有完成三击,恢复状态
    // A count of three or more is left as is; only an incomplete sequence resets.
    if (readCount(count) < 3) {
        count.value = 0
    }
}
