/*
 * Packs several two-argument function bodies into one class, selected by index. Indexes 0 and 1
 * render composable text, 2 joins strings, and 3 and 4 fold an element into a coroutine context.
 * Indexes 8 and 9 count or find ThreadContextElement entries, and the last branch updates the
 * thread context for each such entry. The companion holds one shared instance for each index from
 * 0 to 10.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.billing

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.lemo.lemofm.R
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.ThreadContextElement

class LambdaSelector(
    private val index : Int
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    /**
     * Index 0 shows the mail-failure title, and every other index shows the debug-log label.
     */
    private val content: @Composable () -> Unit = {
        when(index){
            0 -> Text(stringResource(R.string.settings_send_mail_failed_title))
            else -> Text(stringResource(R.string.others_debug_log))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? = when(index){
        // a compiled composable lambda takes the composer and the change flags
        0, 1 -> {
            (content as (Composer, Int) -> Unit)(p1 as Composer, (p2 as Number).toInt())
            Unit
        }
        // For example, ("", 7) gives "7" and ("a", 7) gives "a, 7".
        2 -> if ((p1 as String).isEmpty()) p2.toString() else p1 + ", " + p2
        3, 4 -> combineContext(p2 as CoroutineContext.Element, p1 as CoroutineContext)
        8 -> {
            // A non-thread element leaves p1 unchanged. For a thread element, a count of 0 becomes
            // the element itself, any other Int count goes up by one, and a non-Int p1 is taken as
            // 1, so it becomes 2.
            if (p2 !is ThreadContextElement<*>) p1
            else (p1 as? Int ?: 1).let { if (it == 0) p2 else it + 1 }
        }
        // Gives whichever argument is a ThreadContextElement, checking p1 first, or null if
        // neither is.
        9 -> ((p1 as? ThreadContextElement<*>) ?: (p2 as? ThreadContextElement<*>))
        else -> when(index){
            // This inner when is reached only by indexes 5 to 7 and by 10 or higher; 10 and higher
            // take its last branch.
            5 -> (p1 as Boolean)
            6 -> (p1 == p2)
            7 -> ((p1 as Int) + 1)
            else -> ((p1 as Any).also { state ->
                if (p2 is ThreadContextElement<*>) {
                    // kotlinx's ThreadState is private, so its context and append are reached by
                    // reflection. append stores the returned value and the element at the same
                    // slot before i advances, so values and elements stay paired by index.
                    val type = state.javaClass
                    val oldValue = p2.updateThreadContext(type.getField("context").apply { isAccessible = true }.get(state) as CoroutineContext)
                    type.getMethod("append", ThreadContextElement::class.java, Any::class.java).apply { isAccessible = true }.invoke(state, p2, oldValue)
                }
            })
        }
    }

    // keeps the continuation interceptor as the last element of the combined context
    fun combineContext(
        element: CoroutineContext.Element,
        acc: CoroutineContext
    ): CoroutineContext = when(index) {
        3 -> {
            val removed = acc.minusKey(element.key)
            if (removed === EmptyCoroutineContext) element
            else {
                val interceptor = removed[ContinuationInterceptor]
                if (interceptor == null) CombinedContext(removed, element)
                else {
                    val left = removed.minusKey(ContinuationInterceptor)
                    if (left === EmptyCoroutineContext) CombinedContext(element, interceptor)
                    else CombinedContext(CombinedContext(left, element), interceptor)
                }
            }
        }
        else -> acc + element
    }

    companion object {
        @JvmField val LAMBDA_0 = LambdaSelector(0)
        @JvmField val LAMBDA_1 = LambdaSelector(1)
        @JvmField val LAMBDA_2 = LambdaSelector(2)
        @JvmField val LAMBDA_3 = LambdaSelector(3)
        @JvmField val LAMBDA_4 = LambdaSelector(4)
        @JvmField val LAMBDA_5 = LambdaSelector(5)
        @JvmField val LAMBDA_6 = LambdaSelector(6)
        @JvmField val LAMBDA_7 = LambdaSelector(7)
        @JvmField val LAMBDA_8 = LambdaSelector(8)
        @JvmField val LAMBDA_9 = LambdaSelector(9)
        @JvmField val LAMBDA_10 = LambdaSelector(10)
    }
}
