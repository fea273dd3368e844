/*
 * Returns a fixed label for the switch to the BASIC user type, shared through INSTANCE.
 */
package app.billing

import kotlin.jvm.internal.Lambda

class BasicLabelSupplier : Lambda<String>(0), () -> String {
    override fun invoke(): String = "update to user type: BASIC"

    companion object {
        @JvmField val INSTANCE = BasicLabelSupplier()
    }
}
