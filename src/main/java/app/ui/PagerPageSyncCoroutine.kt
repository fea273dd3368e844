/*
 * Keeps a selected-page state in step with the pager: snapshotFlow emits each distinct current
 * page, which a mode-0 PageChangeCollector maps through the page triples.
 */
package app.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

internal class PagerPageSyncCoroutine(private val pagerState: PagerState, private val pages: List<Triple<*, *, *>>, private val selectedPage: MutableState<Int>) {
    suspend fun run() {
        val collector = PageChangeCollector(0, pages, selectedPage)
        snapshotFlow { pagerState.currentPage }.collect(collector)
    }
}
