/*
 * Checks each helper of util.Utils by calling it next to a reference and asserting equal results.
 * The references are Guava's Strings, Primitives and Hashing, Kotlin's compareValues and
 * mapCapacity, OkHttp's HttpMethod, and kotlinx.coroutines' own dispatch and job machinery. The
 * suppressions let the file reach library declarations that are internal, hidden by error-level
 * deprecation or gated by opt-in. Robolectric supplies the Vibrator shadow and the main looper.
 * Tests share no state, and the locale test restores the JVM-wide default itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION_ERROR", "OPT_IN_USAGE_ERROR", "UNCHECKED_CAST")

package util

import android.content.Context
import android.os.Looper
import android.os.Vibrator
import androidx.test.core.app.ApplicationProvider
import app.model.PriceInfo
import app.threading.MainHandler
import com.google.common.base.Strings
import com.google.common.primitives.Primitives
import kotlinx.coroutines.ChildJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobSupport
import okhttp3.internal.http.HttpMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import util.Utils.Companion.firstEntryAsMap
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.cancellation.CancellationException

/** The rules of util.Utils' helpers, checked against the library code they were copied from. */
@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    /**
     * Includes negative values so that unsignedToDouble is checked with the top bit set. For
     * example, -1L read as unsigned is 2^64−1, about 1.8446744073709552E19.
     */
    private val longs = listOf(0L, 1L, 2047L, 2048L, 123_456_789_012L, Long.MAX_VALUE, Long.MIN_VALUE, -1L, -2049L)
    private val ints = listOf(0, 1, -1, 42, 0x7fffffff, Int.MIN_VALUE, 123_456_789)

    @Test
    fun `price micros format in the default locale's currency layout`() {
        // The default locale is JVM-wide. It is restored in finally so that a failed assertion
        // cannot leave later tests in the US locale.
        val saved = Locale.getDefault()
        try {
            Locale.setDefault(Locale.US)
            // Prices are in micros (millionths of a unit), so 4_990_000 is 4.99, laid out as
            // "$4.99" under Locale.US.
            assertEquals(PriceInfo("USD", 4_990_000, "$4.99"), Utils.create("USD", 4_990_000))
            assertEquals("$129.00", Utils.create("USD", 129_000_000).formattedPrice)
            assertEquals("€12.50", Utils.create("EUR", 12_500_000).formattedPrice)
            // An unknown currency code must be refused with IllegalArgumentException.
            assertThrows(IllegalArgumentException::class.java) { Utils.create("XYZ1", 1) }
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun `vibrate runs a 20 ms one-shot`() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Utils.vibrate(context)
        // The shadow of the same system service Utils used records the last vibration and its
        // length in milliseconds.
        val vibrator = shadowOf(context.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        assertEquals(20L, vibrator.milliseconds)
    }

    @Test
    fun `lenientFormat fills only %s, appends extra arguments and survives a failing toString`() {
        // Its toString throws, so lenientFormat must catch the failure. The expected text comes
        // from Guava rather than being written out here.
        val failing = object { override fun toString(): String = throw IllegalStateException() }
        // Traces of the cases: "%d%%s%s" with "x","y" gives "%d%xy", because %d is not a
        // placeholder and the first %s found is inside "%%s". "a %s" with 1, 2, null gives "a 1
        // [2, null]", with the extras appended in brackets.
        val cases = listOf(
            arrayOf<Any?>("%s %s", arrayOf<Any?>(1)),
            arrayOf<Any?>("a %s", arrayOf<Any?>(1, 2, null)),
            arrayOf<Any?>("%d%%s%s", arrayOf<Any?>("x", "y")),
            arrayOf<Any?>("none", arrayOf<Any?>()),
            arrayOf<Any?>("[%s]", arrayOf<Any?>(failing)),
        )
        for ((template, args) in cases) {
            // Guava's lenientFormat writes each argument's string form back into the array it is
            // given, so each side gets its own copy.
            val expected = Strings.lenientFormat(template as String, *(args as Array<Any?>).copyOf())
            assertEquals(expected, Utils.lenientFormat(template, *args.copyOf()))
        }
        // Two %s with one argument leave the second placeholder as literal text.
        assertEquals("1 %s", Utils.lenientFormat("%s %s", 1))
    }

    @Test
    fun `number helpers agree with the stdlib and Guava`() {
        // The cases cover negatives, small sizes and the 2^30 boundary. For example, 12 gives
        // 12/0.75+1 = 17, and sizes from 1 shl 30 up give Int.MAX_VALUE.
        for (n in listOf(-5, 0, 1, 2, 3, 12, 1000, (1 shl 30) - 1, 1 shl 30, Int.MAX_VALUE)) {
            assertEquals("capacity of $n", mapCapacity(n), Utils.nextCapacity(n))
        }
        for (v in longs) assertEquals("unsigned $v", v.toULong().toDouble(), Utils.unsignedToDouble(v), 0.0)
        // Hashing and smear are package-private in Guava, so the method is opened by reflection
        // and invoked statically with a null receiver.
        val smear = Class.forName("com.google.common.collect.Hashing")
            .getDeclaredMethod("smear", Int::class.javaPrimitiveType).apply { isAccessible = true }
        for (h in ints) assertEquals("smear $h", smear.invoke(null, h), Utils.mixHash(h))
        assertEquals(3f, Utils.maxOf(1f, 3f, -2f))
        assertEquals(-2f, Utils.minOf(1f, 3f, -2f))
        assertEquals(7f, Utils.maxOf(7f))
    }

    @Test
    fun `comparisons put null first and combine compares by each condition in turn`() {
        val values = listOf(null, "a", "b")
        for (a in values) for (b in values) {
            // compareValues orders null before any value. The casts only fit Utils'
            // Comparable<Any?> signature.
            assertEquals("$a vs $b", compareValues(a, b), Utils.compareNullable(a as Comparable<Any?>?, b as Comparable<Any?>?))
        }
        val byLength = { s: Any? -> (s as String).length }
        // Length is compared first and the text breaks ties, so "aa" and "ab" (both length 2)
        // follow "b" and "c" in text order.
        val comparator = Utils.combine(byLength, { s: Any? -> s as String })
        assertEquals(listOf("b", "c", "aa", "ab"), listOf("ab", "c", "aa", "b").sortedWith(comparator))
        // An empty list of conditions is refused.
        assertThrows(IllegalArgumentException::class.java) { Utils.combine() }
    }

    @Test
    fun `reflection helpers box primitives and refuse interfaces and abstract classes`() {
        // Primitives.wrap maps every primitive, Void.TYPE included, to its wrapper class and
        // returns String unchanged. boxedClass must do the same.
        for (c in listOf(Int::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!, Char::class.javaPrimitiveType!!,
            Short::class.javaPrimitiveType!!, Byte::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!,
            Float::class.javaPrimitiveType!!, Double::class.javaPrimitiveType!!, Void.TYPE, String::class.java)) {
            assertEquals(Primitives.wrap(c), Utils.boxedClass(c))
        }
        // The exception messages are compared word for word, class name included.
        val iface = assertThrows(UnsupportedOperationException::class.java) { Utils.checkInstantiable(Runnable::class.java) }
        assertEquals("Interface can't be instantiated! Interface name: java.lang.Runnable", iface.message)
        val abstract = assertThrows(UnsupportedOperationException::class.java) { Utils.checkInstantiable(Number::class.java) }
        assertEquals("Abstract class can't be instantiated! Class name: java.lang.Number", abstract.message)
        Utils.checkInstantiable(StringBuilder::class.java)
        Utils.checkArgument(true)
        assertThrows(IllegalArgumentException::class.java) { Utils.checkArgument(false) }
    }

    @Test
    fun `request bodies follow OkHttp and maps reduce to their first entry`() {
        // OkHttp refuses a body only for "GET" and "HEAD", and compares case-sensitively. So
        // lowercase "get" and PROPFIND both permit one.
        for (m in listOf("GET", "HEAD", "POST", "PUT", "DELETE", "get", "PROPFIND")) {
            assertEquals(m, HttpMethod.permitsRequestBody(m), Utils.permitsRequestBody(m))
        }
        assertEquals(mapOf(1 to "a"), Utils.toSingletonMap(1 to "a"))
        // linkedMapOf keeps insertion order, so the first entry is 2 to "b", not the smallest key.
        assertEquals(mapOf(2 to "b"), linkedMapOf(2 to "b", 1 to "a").firstEntryAsMap())
        assertThrows(NoSuchElementException::class.java) { emptyMap<Int, Int>().firstEntryAsMap() }
    }

    @Test
    fun `unwrapValue opens a state box and leaves other values`() {
        val state = Any()
        // The box is opened to its state. A box holding null comes back as the box itself, not as
        // null.
        assertSame(state, Utils.unwrapValue(IncompleteStateBox(state)))
        val empty = IncompleteStateBox(null)
        assertSame(empty, Utils.unwrapValue(empty))
        assertSame("x", Utils.unwrapValue("x"))
    }

    @Test
    fun `resumeCancellableWith delivers the result unless the job is cancelled`() {
        fun resume(job: Job): Result<Any?>? {
            var got: Result<Any?>? = null
            // Unconfined runs the resumption at once on this thread, so got is set before resume
            // returns. The interceptor wraps target in the dispatched form that
            // resumeCancellableWith takes.
            val target = Continuation<Any?>(job + Dispatchers.Unconfined) { got = it }
            val dispatched = Dispatchers.Unconfined.interceptContinuation(target) as Continuation<Any?>
            Utils.resumeCancellableWith(dispatched, Result.success(5), null)
            return got
        }
        assertEquals(Result.success<Any?>(5), resume(Job()))
        val cancelled = Job().apply { cancel() }
        // A cancelled job replaces the delivered success with a CancellationException failure.
        assertTrue(resume(cancelled)!!.exceptionOrNull() is CancellationException)
    }

    @Test
    fun `WaiterResumeLambda yields every child job like Job children`() {
        for (count in 0..3) {
            val parent = Job() as JobSupport
            // Job(parent) attaches each new job as a child of parent. A count of 0 checks the
            // empty case.
            repeat(count) { Job(parent) }
            val block = WaiterResumeLambda(null, parent) as suspend SequenceScope<ChildJob>.() -> Unit
            assertEquals("$count children", parent.children.toList(), sequence(block).toList())
        }
    }

    @Test
    fun `the main handler's scheduler runs blocks on the main looper`() {
        var ran = false
        // dispatch only posts the block. Idling the main looper is what runs it.
        MainHandler.instance!!.dispatch(EmptyCoroutineContext, Runnable { ran = true })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
    }
}
