package app.constraint

import app.model.ChannelInfo
import kotlin.coroutines.Continuation

// One function object serving several callbacks; [mode] selects which one runs.
class CollectionElementFormatter(private val target: Any?, private val mode: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: Any?): Any? {
        return when (mode) {
            // Each mode casts target and item to its own types; other types throw
            // ClassCastException.
            0 -> DispatchLambda(1, target as (Any?) -> Any?, item as ChannelInfo)
            // A collection holding itself prints a marker instead of recursing into its own
            // toString.
            1 -> if (item === target) "(this Collection)" else item.toString()
            // AbstractMap's entry toString is private; the same here, the map itself printing as a marker.
            2 -> (item as Map.Entry<*, *>).toPair().toList().joinToString("=") { if (it === target as AbstractMap<*, *>) "(this Map)" else it.toString() }
            3 -> (target as MatchGroupCollection)[item as Int]
            4 -> (target as String) + (item as String)
            5 -> (target as CharSequence).substring(item as IntRange)
            else -> {
                // Resumes the waiting continuation with Unit and also returns Unit.
                val result = Unit
                (target as Continuation<Unit>).resumeWith(Result.success(result))
                result
            }
        }
    }
}
