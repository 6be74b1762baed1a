/*
 * Runs ColorHolder.collectState as a two-step coroutine: the first call starts it, and a resume
 * after suspension ends it with Unit. invoke builds a fresh instance for each call, so no label
 * state carries over between runs.
 */
package R

import coroutinebase.SuspendLambdaBase
import coroutines.Continuation
import function.BinaryFunction
import intrinsics.CoroutineSingletons
import results.ResultUtils

/** Coroutine body that waits for [ColorHolder.collectState]. */
class StateCollectCoroutine(@JvmField val owner: ColorHolder, continuation: Continuation<*>?) : SuspendLambdaBase(2, continuation), BinaryFunction {
    /**
     * The label is 0 before collectState is called and 1 afterward; a resume with any other value
     * throws.
     */
    @JvmField var label = 0

    override fun create(value: Any?, continuation: Continuation<*>): Continuation<*> {
        return StateCollectCoroutine(owner, continuation)
    }

    override fun invoke(first: Any?, second: Any?): Any? {
        return (create(first, second as Continuation<*>) as StateCollectCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val label = this.label
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            ResultUtils.throwOnFailure(result)
        } else {
            ResultUtils.throwOnFailure(result)
            // The label is set before the call so that a resume lands in the label 1 branch
            // instead of calling collectState a second time.
            this.label = 1
            if (owner.collectState(this) === coroutineSuspended) {
                return coroutineSuspended
            }
        }
        return Unit
    }
}
