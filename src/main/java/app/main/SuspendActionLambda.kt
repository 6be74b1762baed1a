/*
 * Runs one suspending call as a two-step state machine. invoke makes a fresh instance for the
 * given continuation and starts it, and invokeSuspend dispatches on label. At label 0, owner and a
 * GestureCallback over state go to O1_2.e. label is set to 1 before that call, so a later resume
 * lands in the second branch.
 */
package app.main

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

import q.O1_2

class SuspendActionLambda(
    @JvmField val owner: F0.D_2,
    @JvmField val state: L.N0,
    continuation: Continuation<Any?>?,
) : e4.i_2(2, continuation), (Any?, Any?) -> Any? {

    @JvmField
    var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        SuspendActionLambda(owner, state, completion as Continuation<Any?>)

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as w4.y_2?, p2 as Continuation<*>) as SuspendActionLambda).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                O4.l_2.E(result)
                val block = GestureCallback(state, 1)
                label = 1
                if (O1_2.e(owner, null, block, this, 7) === suspended) return suspended
            }
            1 -> O4.l_2.E(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
