package app.constraint

import app.channel.ChannelInfo

// One function object serving several callbacks; [mode] selects which one runs.
class CollectionElementFormatter(private val target: Any?, private val mode: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: Any?): Any? {
        return when (mode) {
            // Each mode casts target and item to its own types; other types throw
            // ClassCastException.
            0 -> ChannelCallback(1, target as (Any?) -> Any?, item as ChannelInfo)
            // A collection holding itself prints a marker instead of recursing into its own
            // toString.
            1 -> if (item === target) "(this Collection)" else item.toString()
            2 -> d0.h_2.`_access$toString`(target as d0.h_2, item as Map.Entry<*, *>)
            3 -> (target as v0.e_2).a(item as Int)
            4 -> (target as String) + (item as String)
            5 -> v0.l_2.w0(target as CharSequence, item as s0.f_2)
            else -> {
                // Resumes the waiting continuation with Unit and also returns Unit.
                val result = Unit
                (target as w0.i).resumeWith(Result.success(result))
                result
            }
        }
    }
}
