/*
 * Runs a suspend lambda as a two-state machine whose first run collects the owner's source flow
 * through a DispatchCollector. The collector gets a fresh ScatterSet, the owner and 0. The label
 * field records whether collection has started, and invokeSuspend branches on it whenever it is
 * resumed.
 */
package app.quabedex.callbacks

import collections.ScatterSet
import coroutines.SuspendLambdaBase
import flows.EventFlow
import kotlinx.coroutines.CoroutineScope
import results.ResultUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class DispatchLoopLambda(
    val owner: SourceOwner,
    completion: Continuation<Any?>,
) : SuspendLambdaBase(2, completion), (CoroutineScope, Continuation<Any?>) -> Any? {

    /**
     * 0 means collection has not started and 1 means it has; any other value makes invokeSuspend
     * throw.
     */
    var label: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>?): Continuation<*> =
        DispatchLoopLambda(owner, completion as Continuation<Any?>)

    /**
     * Creates a new instance through create before running it, so each invocation starts its own
     * state machine at label 0.
     */
    override fun invoke(value: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(value, completion) as DispatchLoopLambda).invokeSuspend(Unit)

    /**
     * On the first run, label 0 rethrows any failed result, starts collection and returns
     * COROUTINE_SUSPENDED. On a resume, label 1 rethrows a failure or finishes with Unit.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val coroutineSingletons = COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            ResultUtils.throwOnFailure(result)
            return Unit
        }
        ResultUtils.throwOnFailure(result)
        // The label is set before collect starts, so any resume of this continuation takes the
        // label-1 branch instead of starting a second collection.
        label = 1
        val seen = ScatterSet()
        val flow = owner.source.flow
        val collector = DispatchCollector(seen, owner, 0)
        // the collection never completes normally, so this always suspends
        EventFlow.collect(flow, collector, this)
        return coroutineSingletons
    }
}
