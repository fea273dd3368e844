/*
 * Click action that moves a pager forward by writing the next index into shared state, or calls
 * onLastPage once the final page is showing.
 */
package app.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

class PagerAdvanceAction(
    private val pagerState: PagerState,
    private val pages: List<Pair<Int, Int>>,
    private val onLastPage: () -> Unit,
    private val currentPage: MutableState<Int>
) : () -> Unit {

    override fun invoke() {

        // With 3 pages lastIndex is 2, so page 1 sets 2 and page 2 finishes.
        if (pagerState.currentPage != pages.lastIndex) {
            currentPage.value = pagerState.currentPage + 1
        } else {
            onLastPage()
        }
    }
}
