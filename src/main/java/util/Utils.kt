/*
 * Static helpers gathered on one abstract class through its companion, so Java callers reach them
 * as Utils members. Several helpers read and write internal kotlinx.coroutines types and fields,
 * which is why the file suppresses visibility and opt-in errors. resumeCancellableWith takes a
 * continuation either through its dispatcher or through the thread's event loop. The rest are
 * independent: identity marker symbols, null-aware comparison, lenient string formatting, hash and
 * capacity arithmetic, reflection checks, and Android vibration, snackbar and price formatting.
 * The only shared state is the immutable marker fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER", "EXPOSED_PROPERTY_TYPE", "OPT_IN_USAGE_ERROR")

package util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import app.model.PriceInfo
import app.ui.BaseActivity
import kotlinx.coroutines.CompletedWithCancellation
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.updateUndispatchedCompletion
import ui.commons.showMembershipMessage
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.text.NumberFormat
import java.util.Collections
import java.util.Currency
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.coroutines.Continuation
import kotlin.internal.IMPLEMENTATIONS

/**
 * Its single abstract member is createInstance; every other member lives in the companion and
 * holds no mutable state.
 */
abstract class Utils {

    /**
     * Declares the two checked reflection exceptions so Java callers must handle them. How an
     * instance is built is left to the subclass.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    abstract fun createInstance(clazz: Class<*>?): Any?

    companion object {
        // Each Symbol is a distinct object meant to be compared by identity. The string only
        // affects its text form, so two Symbols with the same name are still different markers.
        @kotlin.jvm.JvmField
        val undefinedToken: Symbol = Symbol("UNDEFINED")

        @kotlin.jvm.JvmField
        val reusableClaimedToken: Symbol = Symbol("REUSABLE_CLAIMED")

        @kotlin.jvm.JvmField
        val completingAlreadyToken: Symbol = Symbol("COMPLETING_ALREADY")

        @kotlin.jvm.JvmField
        val completingWaitingChildrenToken: Symbol = Symbol("COMPLETING_WAITING_CHILDREN")

        @kotlin.jvm.JvmField
        val completingRetryToken: Symbol = Symbol("COMPLETING_RETRY")

        @kotlin.jvm.JvmField
        val tooLateToCancelToken: Symbol = Symbol("TOO_LATE_TO_CANCEL")

        @kotlin.jvm.JvmField
        val sealedToken: Symbol = Symbol("SEALED")

        @kotlin.jvm.JvmField
        val booleanFalse: Empty = Empty(false)

        @kotlin.jvm.JvmField
        val booleanTrue: Empty = Empty(true)

        // An IncompleteStateBox gives up its state, but if that state is null the box itself is
        // returned. Any other value, null included, passes through unchanged.
        @JvmStatic
        fun unwrapValue(value: Any?): Any? = when (value) {
            is IncompleteStateBox -> value.state ?: value
            else -> value
        }

        // The result is an immutable one-entry map that accepts null as key or value.
        @JvmStatic
        fun toSingletonMap(pair: Pair<*, *>): Map<Any?, Any?> = Collections.singletonMap(pair.first, pair.second)

        // Takes whichever entry the map iterates first. An empty map makes next() throw
        // NoSuchElementException.
        @JvmStatic
        fun Map<*, *>.firstEntryAsMap(): Map<Any?, Any?> {
            val entry = entries.iterator().next()
            return Collections.singletonMap(entry.key, entry.value)
        }

        // Exact, case-sensitive comparison: "GET" and "HEAD" give false, while "get" or "POST"
        // give true.
        @JvmStatic
        fun permitsRequestBody(method: String): Boolean = method != "GET" && method != "HEAD"

        // Rethrows the stored exception as it is, without wrapping; a success returns quietly.
        @JvmStatic
        fun throwOnFailure(result: Result<*>) {
            val exception = result.exceptionOrNull()
            if (exception != null) throw exception
        }

        // Returns the bare failure object typed as Any rather than a Result value.
        @JvmStatic
        fun failure(exception: Throwable): Any = Result.Failure(exception)

        // Math.max lets NaN win, so maxOf(1f, Float.NaN) is NaN. maxOf(1f, 3f, 2f) walks to 3f,
        // and a single argument is returned as is.
        @JvmStatic
        fun maxOf(a: Float, vararg other: Float): Float {
            var max = a
            for (b in other) max = Math.max(max, b)
            return max
        }

        // Same walk with Math.min: minOf(4f, 2f, 5f) is 2f, and any NaN makes the result NaN.
        @JvmStatic
        fun minOf(a: Float, vararg other: Float): Float {
            var min = a
            for (b in other) min = Math.min(min, b)
            return min
        }

        // Uses the identity hash, ignoring any overridden hashCode. null gives "0".
        @JvmStatic
        fun identityHexString(clazz: Any?) = Integer.toHexString(System.identityHashCode(clazz))

        /**
         * Resumes [continuation] with [result]: through its dispatcher when one is needed, otherwise
         * on the current thread's event loop, completing with the job's cancellation if it is no
         * longer active.
         */
        @JvmStatic
        fun resumeCancellableWith(
            continuation: Continuation<Any?>,
            result: Result<Any?>,
            onCancellation: ((cause: Throwable) -> Unit)?
        ) {
            // Only a DispatchedContinuation gets dispatcher handling; any other continuation is
            // resumed directly in the else branch.
            if (continuation is DispatchedContinuation<*>) {
                val exception = result.exceptionOrNull()
                // Success with a handler wraps the value together with onCancellation. Success
                // without one keeps the bare value. A failure becomes CompletedExceptionally.
                val state: Any? = if (exception == null) {
                    if (onCancellation != null) CompletedWithCancellation(result.getOrNull(), onCancellation) else result.getOrNull()
                } else {
                    kotlinx.coroutines.CompletedExceptionally(exception, false)
                }
                // The wrapped continuation that actually runs the resumed code.
                @Suppress("UNCHECKED_CAST")
                val delegate = continuation.continuation as Continuation<Any?>
                val dispatcher = continuation.dispatcher
                // The state and resume mode are stored on the continuation before it is handed to
                // the dispatcher, which later runs it from those fields.
                if (dispatcher.isDispatchNeeded(continuation.context)) {
                    continuation._state = state
                    continuation.resumeMode = 1
                    dispatcher.dispatch(continuation.context, continuation)
                } else kotlinx.coroutines.ThreadLocalEventLoop.eventLoop.run {
                    // If an unconfined loop is already running here, the continuation is queued on
                    // it instead of being resumed inside the running resume.
                    if (isUnconfinedLoopActive) {
                        continuation._state = state
                        continuation.resumeMode = 1
                        dispatchUnconfined(continuation)
                    } else {
                        // Marks this thread's unconfined loop as in use, so nested resumes queue
                        // up. The finally block undoes it whatever happens.
                        incrementUseCount(true)
                        try {
                            var handled = false
                            // If the job is already inactive, the prepared state goes to the
                            // cancellation handling and the continuation resumes with the
                            // cancellation exception instead of the result.
                            val outcome = continuation.context[Job.Key]
                            if (outcome != null && !outcome.isActive) {
                                val cause = outcome.getCancellationException()
                                continuation.cancelCompletedResult(state, cause)
                                continuation.resumeWith(Result.failure(cause))
                                handled = true
                            }
                            if (!handled) {
                                // Installs the coroutine's thread context elements for the direct
                                // resume. NO_THREAD_ELEMENTS means there are none, so no
                                // undispatched completion is tracked.
                                val context = continuation.countOrElement
                                val countContext = delegate.context
                                val undefinedCount = updateThreadContext(countContext, context)
                                val undispatched: kotlinx.coroutines.UndispatchedCoroutine<*>? = if (undefinedCount !== NO_THREAD_ELEMENTS) delegate.updateUndispatchedCompletion(countContext, undefinedCount) else null
                                try {
                                    delegate.resumeWith(result)
                                } finally {
                                    // Restores the previous thread context unless an undispatched
                                    // coroutine takes over that clean-up.
                                    if (undispatched == null || undispatched.clearThreadContext()) restoreThreadContext(countContext, undefinedCount)
                                }
                            }
                            // Run every unconfined task queued while resuming.
                            while (processUnconfinedEvent()) {
                            }
                        } catch (e: Throwable) {
                            // Any throwable escaping the direct resume or the queue drain is
                            // passed to the continuation's fatal-exception handling rather than
                            // propagating.
                            continuation.handleFatalException(e, null)
                        } finally {
                            // Always balances the increment above, even after an exception.
                            decrementUseCount(true)
                        }
                    }
                }
            } else {
                continuation.resumeWith(result)
            }
        }

        @JvmStatic
        fun continuationToString(continuation: Continuation<*>): String = if (continuation is DispatchedContinuation<*>) {
            continuation.toString()
        } else {
            val result: Result<String> = try {
                Result.success("$continuation@${identityHexString(continuation)}")
            } catch (e: Throwable) {
                Result.failure(e)
            }
            if (result.exceptionOrNull() != null) {
                "${continuation.javaClass.name}@${identityHexString(continuation)}"
            } else {
                result.getOrThrow()
            }
        }

        // Every argument is turned into text in place first: null becomes "null", and a toString
        // that throws becomes "<ClassName@hex threw ExceptionClass>" after a warning is logged.
        @JvmStatic
        fun lenientFormat(
            template: String,
            vararg args: Any?,
        ): String {
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            for (i in values.indices) {
                val arg = values[i]
                values[i] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        val objectToString =
                            arg.javaClass.name + '@' + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings")
                            .logp(
                                Level.WARNING,
                                "com.google.common.base.Strings",
                                "lenientToString",
                                "Exception during lenientFormat for $objectToString",
                                e
                            )
                        "<$objectToString threw ${e.javaClass.name}>"
                    }
                }
            }

            // Sized for the template plus about 16 characters per argument; the builder grows if
            // that is short.
            val builder = StringBuilder(template.length + 16 * args.size)
            var templateStart = 0
            var i = 0
            // Fills placeholders left to right. lenientFormat("a %s b %s", 1) gives "a 1 b %s",
            // because extra placeholders stay literal.
            while (i < args.size) {
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(args[i])
                templateStart = placeholderStart + 2
                i++
            }
            // Appends the template text after the last placeholder that was filled.
            builder.append(template, templateStart, template.length)

            // Leftover arguments are listed at the end: lenientFormat("x %s", 1, 2) gives "x 1
            // [2]".
            if (i < args.size) {
                builder.append(" [")
                builder.append(args[i++])
                while (i < args.size) {
                    builder.append(", ")
                    builder.append(args[i++])
                }
                builder.append(']')
            }

            return builder.toString()
        }

        /** Reads [value] as an unsigned 64-bit number. */
        @JvmStatic
        fun unsignedToDouble(value: Long): Double =
            (value ushr 11).toDouble() * 0x800.toDouble() + (value and 0x7ff.toLong()).toDouble()

        // Skips adding an exception to itself, which Throwable.addSuppressed would reject with
        // IllegalArgumentException.
        @JvmStatic
        fun Throwable.addSuppressed(exception: Throwable): Unit {
            if (this !== exception) {
                IMPLEMENTATIONS.addSuppressed(this, exception)
            }
        }

        /** Hash map capacity that holds [current] entries at a load factor of 0.75. */
        @JvmStatic
        fun nextCapacity(
            current: Int
        ): Int = when {
            // Negative input is returned unchanged.
            current < 0 -> current
            // Inputs 0, 1 and 2 become 1, 2 and 3.
            current < 3 -> current + 1
            // For example, 12 gives 12 / 0.75 + 1 = 17. From 2^30 upward the result is
            // Int.MAX_VALUE.
            current < 1073741824 -> (current / 0.75f + 1.0f).toInt()
            else -> Int.MAX_VALUE
        }

        // A 20 ms buzz. On API 26 and up it uses amplitude 255, the highest a one-shot effect
        // accepts; older devices use the duration-only call.
        @JvmStatic
        fun vibrate(
            context: Context
        ) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(20, 255))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(20)
            }
        }

        // The interface check must come first, because an interface's modifiers also carry the
        // abstract bit and would otherwise get the abstract-class message.
        @JvmStatic
        fun checkInstantiable(clazz: Class<*>) {
            val modifiers = clazz.modifiers
            if (Modifier.isInterface(modifiers)) {
                throw UnsupportedOperationException("Interface can't be instantiated! Interface name: ${clazz.name}")
            }
            if (Modifier.isAbstract(modifiers)) {
                throw UnsupportedOperationException("Abstract class can't be instantiated! Class name: ${clazz.name}")
            }
        }

        // Throws an IllegalArgumentException with no message when the condition is false.
        @JvmStatic
        fun checkArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        // Maps each primitive class, and void, to its wrapper class. Any other class, including
        // wrappers, comes back unchanged.
        @JvmStatic
        fun boxedClass(clazz: Class<*>): Class<*> {
            return when (clazz) {
                Int::class.javaPrimitiveType -> Int::class.javaObjectType
                Float::class.javaPrimitiveType -> Float::class.javaObjectType
                Byte::class.javaPrimitiveType -> Byte::class.javaObjectType
                Double::class.javaPrimitiveType -> Double::class.javaObjectType
                Long::class.javaPrimitiveType -> Long::class.javaObjectType
                Char::class.javaPrimitiveType -> Char::class.javaObjectType
                Boolean::class.javaPrimitiveType -> java.lang.Boolean::class.java
                Short::class.javaPrimitiveType -> Short::class.javaObjectType
                Void.TYPE -> Void::class.java
                else -> clazz
            }
        }

        // Runs in the activity's lifecycleScope, so the coroutine is cancelled when that lifecycle
        // is destroyed.
        @JvmStatic
        fun BaseActivity.launchShowProgress(
            showProgress: MutableState<Boolean>,
            snackbarHostState: SnackbarHostState,
        ) {
            lifecycleScope.launch {
                showMembershipMessage(
                    showProgress,
                    this@launchShowProgress,
                    snackbarHostState
                )
            }
        }

        // The amount arrives in millionths. For example, 1990000 micros becomes 1.99, formatted in
        // the device's default locale with the given currency. An unknown currency code makes
        // Currency.getInstance throw IllegalArgumentException.
        @JvmStatic
        fun create(
            priceCurrencyCode: String,
            priceAmountMicros: Long
        ): PriceInfo {
            val priceFormat = NumberFormat.getCurrencyInstance()
            priceFormat.currency = Currency.getInstance(priceCurrencyCode)
            val price = priceFormat.format((priceAmountMicros / 1000_000f))
            return PriceInfo(priceCurrencyCode, priceAmountMicros, price)
        }

        /** Murmur3 scrambling of a hash code. */
        @JvmStatic
        fun mixHash(hash: Int): Int {
            // Multiplies in Long and truncates to Int, which keeps the same low 32 bits as an Int
            // multiply.
            return (Integer.rotateLeft((hash * -862048943L).toInt(), 15) * 461845907L).toInt()
        }

        // Rejects an empty selector list with IllegalArgumentException. The comparator tries the
        // selectors in order, and the first non-zero comparison decides, with null keys sorting
        // first.
        @JvmStatic
        fun combine(vararg conditions: (Any?) -> Comparable<*>?): Comparator<Any?> {
            require(conditions.isNotEmpty())
            return compareBy(*conditions)
        }

        // The same reference, or two nulls, gives 0. A null sorts before any non-null value.
        @JvmStatic
        fun compareNullable(
            value: Comparable<Any?>?,
            other: Comparable<Any?>?
        ): Int = if (value === other) 0
        else if (value == null) -1
        else if (other == null) 1
        else value.compareTo(other)
    }
}
