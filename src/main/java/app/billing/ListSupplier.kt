/*
 * Returns the same list it was given on every call.
 */
package app.billing

import kotlin.jvm.internal.Lambda

class ListSupplier(
    private val items: List<Any?>,
    kind: Int,
) : Lambda<List<Any?>>(0), () -> List<Any?> {
    override fun invoke(): List<Any?> = items
}
