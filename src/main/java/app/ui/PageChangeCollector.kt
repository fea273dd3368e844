/*
 * Flow collector whose role is set by mode. Mode 0 receives pager page numbers, logs each and
 * copies the numeric third element of the matching triple into an int state; an index past the
 * list end throws. Mode 1 passes each value to a suspend callback, then forwards it downstream.
 * Any other mode routes values to handlePageChange, which emits START to the collector in
 * secondary only for the first positive value, guarded by a shared boolean flag.
 */
package app.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlin.jvm.internal.Ref

internal class PageChangeCollector(private val mode: Int, private val primary: Any, private val secondary: Any) : FlowCollector<Any> {
    suspend fun handlePageChange(page: Int) {
        if (mode == 0) {
            Log.d("Page change", "Page changed to $page")
            (secondary as MutableState<Int>).value = ((primary as List<Triple<*, *, *>>)[page].third as Number).toInt()
        } else {
            // Starts the upstream once the first subscriber appears
            if (page > 0) {
                val flag = primary as Ref.BooleanRef
                if (!flag.element) {
                    flag.element = true
                    secondary as FlowCollector<Any>
                    secondary.emit(SharingCommand.START)
                }
            }
        }
    }

    override suspend fun emit(value: Any) {
        if (mode == 1) {
            (secondary as suspend (Any) -> Unit).invoke(value)
            (primary as FlowCollector<Any>).emit(value)
        } else {
            handlePageChange(value as Int)
        }
    }
}
