@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package threading

import kotlinx.coroutines.UndispatchedCoroutine
import kotlinx.coroutines.internal.Symbol
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS as noThreadElements
import kotlinx.coroutines.internal.restoreThreadContext as restore
import kotlinx.coroutines.internal.updateThreadContext as update
import kotlinx.coroutines.updateUndispatchedCompletion as updateCompletion

/** kotlinx-coroutines' thread-context helpers (ThreadContext.kt, CoroutineContext.kt) as util.Utils calls them. */
object ThreadContexts {
    @JvmField
    val NO_THREAD_ELEMENTS: Symbol = noThreadElements

    @JvmStatic
    fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? = update(context, countOrElement)

    @JvmStatic
    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) = restore(context, oldState)

    @JvmStatic
    fun updateUndispatchedCompletion(continuation: Continuation<*>, context: CoroutineContext, oldValue: Any?): UndispatchedCoroutine<*>? =
        continuation.updateCompletion(context, oldValue)
}
