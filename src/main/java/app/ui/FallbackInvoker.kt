/*
 * Adapts a zero-argument source into a Function0. Mode 0 calls the source and returns Unit,
 * discarding its result; any other mode returns the source's result cast to a list.
 */
package app.ui

import javax.net.ssl.SSLPeerUnverifiedException

class FallbackInvoker(
    private val source: () -> Any?,
    private val mode: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (mode) {
            0 -> {
                source.invoke()
                Unit
            }
            else -> {
                // An unverified peer yields an empty list instead of failing
                try {
                    // A non-list result fails this cast, and only the SSL exception below is
                    // caught.
                    source.invoke() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
            }
        }
    }
}
