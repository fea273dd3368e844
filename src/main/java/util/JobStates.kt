package util

// kotlinx-coroutines' Empty and IncompleteStateBox are private to its JobSupport.kt in every
// version, so util.Utils can't reach them: these are the same two job states, as Utils names them.

/** The state of a job without handlers: active or new. */
class Empty(@JvmField val isActive: Boolean)

/** An incomplete job [state] kept in a box so that it isn't taken for the job's result. */
class IncompleteStateBox(@JvmField val state: Any?)
