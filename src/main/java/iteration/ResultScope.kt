package iteration

import kotlin.coroutines.Continuation

/** The sequence builder's scope, as util.WaiterResumeLambda names it. */
typealias ResultScope = SequenceScope<Any?>

/** SequenceScope.yield called with an explicit continuation, the way a compiled state machine calls it. */
@Suppress("UNCHECKED_CAST")
fun ResultScope.yieldValue(value: Any?, continuation: Continuation<*>): Any? =
    (SequenceScope<Any?>::yield as (ResultScope, Any?, Continuation<*>) -> Any?).invoke(this, value, continuation)
