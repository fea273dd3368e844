@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package platform

import kotlin.internal.IMPLEMENTATIONS
import kotlin.internal.PlatformImplementations

/** The stdlib's platform implementations (kotlin.internal.IMPLEMENTATIONS), as util.Utils names them. */
object PlatformSupport {
    @JvmField
    val instance: PlatformImplementations = IMPLEMENTATIONS
}
