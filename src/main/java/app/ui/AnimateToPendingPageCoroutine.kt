/*
 * Scrolls the pager with animation to a page requested through a shared state, then clears the
 * request so it runs once.
 */
package app.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

internal class AnimateToPendingPageCoroutine(private val pendingState: MutableState<Int?>, private val pagerState: PagerState) {
    suspend fun run() {
        val pending = pendingState.value
        if (pending != null) {
            pagerState.animateScrollToPage(pending)
            pendingState.value = null
        }
    }
}
