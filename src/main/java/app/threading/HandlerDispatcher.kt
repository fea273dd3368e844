@file:OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)

package app.threading

import android.os.Handler
import app.constraint.DispatchLambda
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

/**
 * A dispatcher running blocks on [handler]'s thread, as kotlinx-coroutines-android's HandlerContext
 * does (that one keeps its handler private and its sealed base can't be extended here). Cancelling a
 * delay removes its pending resume (DispatchLambda kind 2).
 */
class HandlerDispatcher(@JvmField val handler: Handler) : CoroutineDispatcher(), Delay {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = Runnable { with(continuation) { resumeUndispatched(Unit) } }
        handler.postDelayed(block, timeMillis.coerceAtMost(Long.MAX_VALUE / 2))
        continuation.invokeOnCancellation { DispatchLambda(2, this, block).invoke(it) }
    }
}
