/*
 * Builds a main-looper coroutine dispatcher whose Handler posts asynchronous messages, which are
 * not held behind the looper's synchronization barriers. instance is created once, when the object
 * is first used, and is null if any step of that setup throws. createHandler can also be called
 * directly for other loopers.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import java.lang.reflect.Constructor
import java.lang.reflect.Method

object MainHandler {

    @JvmField
    val instance: HandlerDispatcher?

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Builds the main-looper scheduler; any failure is swallowed and yields null.
        instance = runCatching { createHandler(Looper.getMainLooper()).asCoroutineDispatcher() }
            .getOrNull()
    }

    // Creates an asynchronous Handler for the looper, falling back to a plain one when unavailable.
    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        // From API 28 the static createAsync is looked up by reflection; a failure in this branch
        // is not caught here and reaches the caller.
        if (Build.VERSION.SDK_INT >= 28) {
            val method: Method = Handler::class.java.getDeclaredMethod("createAsync", *arrayOf<Class<*>>(Looper::class.java))
            val handler = method.invoke(null, *arrayOf<Any>(looper))
            return handler as Handler
        }

        // Below API 28 the three-argument constructor is tried with true as the async flag; if it
        // does not exist, a plain synchronous Handler is returned.
        val constructor: Constructor<Handler> = try {
            Handler::class.java.getDeclaredConstructor(
                *arrayOf<Class<*>>(Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE)
            )
        } catch (_: NoSuchMethodException) {
            return Handler(looper)
        }

        return constructor.newInstance(*arrayOf<Any?>(looper, null, java.lang.Boolean.TRUE))
    }
}
