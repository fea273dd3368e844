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

    @Test
    fun plusFoldReplacesKeysAndKeepsTheInterceptorLast() {
        val base = CoroutineName("old") + Dispatchers.Unconfined
        val job = Job()
        val added = (CoroutineName("new") + job).fold(base, fold(3))
        assertEquals(CoroutineName("new") + job + Dispatchers.Unconfined, added)
        assertEquals(listOf<Any>(CoroutineName("new"), job, Dispatchers.Unconfined),
            added.fold(listOf<Any>()) { list, element -> list + element })
    }

    @Test
    fun threadStateFoldSetsTheThreadLocalAndRecordsItsOldValue() {
        val local = ThreadLocal<String>().apply { set("old") }
        val element = local.asContextElement("new")
        // kotlinx's own holder of the old values, restored by restore(context).
        val stateClass = Class.forName("kotlinx.coroutines.internal.ThreadState")
        val state = stateClass.getConstructor(CoroutineContext::class.java, Int::class.java)
            .apply { isAccessible = true }.newInstance(element, 1)
        element.fold(state, fold(10))
        assertEquals("new", local.get())
        stateClass.getMethod("restore", CoroutineContext::class.java).apply { isAccessible = true }.invoke(state, element)
        assertEquals("old", local.get())
    }
}
