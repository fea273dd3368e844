/*
 * Serves two callbacks. Mode 0 advances a RadioState held in a MutableState. Any other mode is one
 * fold step that checks a coroutine context element against a flow collector's collect context.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.constraint

import androidx.compose.runtime.MutableState
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

// One function object serving several callbacks; [mode] selects which one runs.
class PointerStateUpdater(private val target: Any?, private val mode: Int) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    operator override fun invoke(first: Any?, second: Any?): Any? {
        when (mode) {
            0 -> {
                val state = target as MutableState<RadioState>
                // Only ordinals 0 and 2 change the state; any other value is kept.
                state.value = when (state.value.ordinal) {
                    0 -> RadioState.TURN_OFF_UP
                    2 -> RadioState.TURN_ON_UP
                    else -> state.value
                }
                return Unit
            }
            else -> {
                // Returns the count so far plus one for each element that matches the collect
                // context, or Int.MIN_VALUE on a mismatch; for example, a count of 2 with a
                // matching element becomes 3.
                var result = first as Int
                val element = second as CoroutineContext.Element
                val key = element.key
                val collectElement = (target as kotlinx.coroutines.flow.internal.SafeCollector<*>).collectContext[key]
                if (key === Job.Key) {
                    // The emitting job is walked up past scope coroutines until it reaches the
                    // collector's job or some other job; only reaching the collector's job is
                    // accepted, and any other result throws.
                    val job = collectElement as Job?
                    var walker: Job? = element as Job?
                    while (walker != null && walker !== job && walker is kotlinx.coroutines.internal.ScopeCoroutine<*>) {
                        walker = walker.parent
                    }
                    val elementContextJob = walker
                    if (elementContextJob !== job) {
                        throw IllegalStateException(
                            "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $elementContextJob, expected child of $job.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'",
                        )
                    }
                    // A null collect job adds nothing to the count.
                    if (job != null) {
                        result += 1
                    }
                } else if (element !== collectElement) {
                    result = Int.MIN_VALUE
                } else {
                    result += 1
                }
                return result
            }
        }
    }
}
