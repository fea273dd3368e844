package app.log

import android.util.Log

sealed class LogLevel(val priority: Int, val label: String)
object InfoLevel : LogLevel(Log.INFO, "I")
object WarnLevel : LogLevel(Log.WARN, "W")

/** The app's log: each entry goes to logcat and is kept in [lines] for the copy-log dialog. */
object LogPipe {
    private const val TAG = "lemofm"

    val lines: List<String> get() = synchronized(buffer) { buffer.toList() }
    private val buffer = ArrayDeque<String>()

    fun log(level: LogLevel, message: (() -> Any?)?, throwable: Throwable? = null) {
        val text = listOfNotNull(message?.invoke()?.toString(), throwable?.stackTraceToString())
            .joinToString("\n")
        Log.println(level.priority, TAG, text)
        synchronized(buffer) {
            buffer.addLast("${level.label} $text")
        }
    }
}
