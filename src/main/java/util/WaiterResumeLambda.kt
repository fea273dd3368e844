/*
 * A hand-written suspend lambda for a sequence builder that yields the child jobs attached to a
 * JobSupport. Each invoke makes a fresh copy through create, then runs invokeSuspend from state 0.
 * If the owner's state is a single ChildHandleNode, that child is yielded once. If the state is
 * Incomplete with a node list, the circular list is walked and each ChildHandleNode's child is
 * yielded. Before every suspension the scope, list head and current node are saved in fields, and
 * state records where the next resume picks up.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "OPT_IN_USAGE_ERROR", "DEPRECATION_ERROR")

package util

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.ChildHandleNode
import kotlinx.coroutines.ChildJob
import kotlinx.coroutines.Incomplete
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.NodeList
import kotlinx.coroutines.internal.LockFreeLinkedListHead
import kotlinx.coroutines.internal.LockFreeLinkedListNode

/** Yields the child job of every child handle of [owner] to the scope it is invoked with. */
class WaiterResumeLambda(
    completion: Continuation<Any?>?,
    @JvmField val owner: JobSupport,
) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {
    /**
     * The list head, kept so the loop knows where to stop after a resume.
     */
    @JvmField
    var list: LockFreeLinkedListHead? = null

    /**
     * The last node yielded; the walk resumes from its next node.
     */
    @JvmField
    var node: LockFreeLinkedListNode? = null

    /**
     * 0 means not started, 1 means the single child was yielded, and 2 means a list node was
     * yielded. Any other value throws on resume.
     */
    @JvmField
    var state = 0

    /**
     * Set by create from the invoking scope, and read again on each resume.
     */
    @JvmField
    var scope: Any? = null

    /**
     * A new instance per invocation keeps each run's fields separate from any other run's.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        val lambda = WaiterResumeLambda(completion as Continuation<Any?>, owner)
        lambda.scope = value
        return lambda
    }

    /**
     * The first argument must be a SequenceScope and the second a Continuation; anything else
     * throws ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as SequenceScope<Any?>, p2 as Continuation<*>) as WaiterResumeLambda).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val head: LockFreeLinkedListHead
        val scope: SequenceScope<Any?>
        var current: LockFreeLinkedListNode
        when (state) {
            0 -> {
                Utils.throwOnFailure(result)
                scope = this.scope as SequenceScope<Any?>
                // The owner's state is read once, so the branch taken follows that single
                // snapshot.
                val constrainer = owner.state
                if (constrainer is ChildHandleNode) {
                    val m: ChildJob = constrainer.childJob
                    state = 1
                    scope.yieldValue(m, this)
                    return COROUTINE_SUSPENDED
                }
                // A state that is not Incomplete has no child handles to yield, so the sequence
                // ends empty.
                if (constrainer !is Incomplete) {
                    return Unit
                }
                // An Incomplete state with no list also yields nothing.
                val e: NodeList = constrainer.list ?: return Unit
                // Starts at the first node after the head, because the head itself is only the
                // sentinel.
                current = e.next as LockFreeLinkedListNode
                head = e
            }
            // After the single child, nothing more is yielded.
            1 -> {
                Utils.throwOnFailure(result)
                return Unit
            }
            // The saved node must be present here; it is set before every state-2 suspension.
            2 -> {
                val saved = this.node!!
                head = this.list!!
                scope = this.scope as SequenceScope<Any?>
                Utils.throwOnFailure(result)
                current = saved.nextNode
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // The list is circular, so reaching the head again ends the walk. Nodes that are not child
        // handles are skipped.
        while (current != head) {
            if (current is ChildHandleNode) {
                val m: ChildJob = current.childJob
                // Saves the position before suspending, so the state-2 resume continues from this
                // node.
                this.scope = scope
                this.list = head
                this.node = current
                state = 2
                scope.yieldValue(m, this)
                return COROUTINE_SUSPENDED
            }
            current = current.nextNode
        }
        return Unit
    }
}

/** SequenceScope.yield called with an explicit continuation, the way a compiled state machine calls it. */
@Suppress("UNCHECKED_CAST")
private fun SequenceScope<Any?>.yieldValue(value: Any?, continuation: Continuation<*>): Any? =
    (SequenceScope<Any?>::yield as (SequenceScope<Any?>, Any?, Continuation<*>) -> Any?).invoke(this, value, continuation)
