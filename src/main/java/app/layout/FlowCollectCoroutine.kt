/*
 * Runs a suspend body that calls K1_2.e on the pointer scope with a TapCallback bound to the text
 * state, and waits for that call to finish. label records progress: label 0 makes the call and
 * moves to 1, and a resume at 1 only rethrows a failed result before returning Unit.
 */
package app.layout

import q.K1_2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class FlowCollectCoroutine(
    @JvmField val pointerScope: F0.D_2,
    @JvmField val textState: L.O0,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {
    @JvmField
    var label: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Each launch gets a fresh instance carrying the same two fields, so each run starts from
        // label 0.
        return FlowCollectCoroutine(this.pointerScope, this.textState, completion as Continuation<Any?>) as Continuation<Unit>
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        return (this.create(scope as CoroutineScope, completion as Continuation<*>) as FlowCollectCoroutine)
            .invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                kotlin.ResultKt.throwOnFailure(result)
                val onTap = TapCallback(this.textState, 1)
                this.label = 1
                // label is set to 1 before the call so that a resume lands in the next state; if
                // the call finishes without suspending, control falls through to return Unit.
                if (K1_2.e(
                        this.pointerScope,
                        null,
                        onTap,
                        this,
                        7
                    ) === suspended
                ) {
                    return suspended
                }
            }

            1 -> {
                kotlin.ResultKt.throwOnFailure(result)
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return Unit
    }
}
