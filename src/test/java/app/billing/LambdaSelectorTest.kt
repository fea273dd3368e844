/*
 * Checks LambdaSelector used as the operation of CoroutineContext.fold. With index 3 it builds
 * contexts as context plus does; with index 10 it applies a thread-context element to a
 * ThreadState. Results are read back by folding a context into the list of its elements, in order.
 */
package app.billing

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asContextElement
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.coroutines.CoroutineContext

class LambdaSelectorTest {
    @Suppress("UNCHECKED_CAST")
    private fun <R> fold(index: Int) = LambdaSelector(index) as (R, CoroutineContext.Element) -> R

    private fun elements(context: CoroutineContext) = context.fold(listOf<Any>()) { list, element -> list + element }

    @Test
    fun plusFoldReplacesKeysAndKeepsTheInterceptorLast() {
        val name = CoroutineName("new")
        val job = Job()
        val base = CoroutineName("old") + Dispatchers.Unconfined
        // Folding a job into an accumulated CoroutineName("a") appends the job after the name.
        assertEquals(listOf(CoroutineName("a"), job), elements(job.fold(CoroutineName("a"), fold(3))))
        assertEquals(listOf(name, Dispatchers.Unconfined), elements(name.fold(base, fold(3))))
        // Worked case: the old name is replaced by the new one, the job is added, and
        // Dispatchers.Unconfined moves behind the job so it stays last.
        assertEquals(listOf(name, job, Dispatchers.Unconfined), elements((name + job).fold(base, fold(3))))
    }

    @Test
    fun threadStateFoldSetsTheThreadLocalAndRecordsItsOldValue() {
        val local = ThreadLocal<String>().apply { set("old") }
        val element = local.asContextElement("new")
        // kotlinx's own holder of the old values, restored by restore(context).
        val stateClass = Class.forName("kotlinx.coroutines.internal.ThreadState")
        // Built by reflection with a count of 1, since one thread element is folded into it.
        val state = stateClass.getConstructor(CoroutineContext::class.java, Int::class.java)
            .apply { isAccessible = true }.newInstance(element, 1)
        // Index 10 sets the ThreadLocal to "new" and keeps "old" in the state, which restore then
        // puts back.
        element.fold(state, fold(10))
        assertEquals("new", local.get())
        stateClass.getMethod("restore", CoroutineContext::class.java).apply { isAccessible = true }.invoke(state, element)
        assertEquals("old", local.get())
    }
}
