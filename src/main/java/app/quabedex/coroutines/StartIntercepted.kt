/*
 * A continuation that starts a suspend block with its receiver when first resumed, under the
 * context passed in, and forwards the block's result when resumed again.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.quabedex.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Same as StartUnintercepted, for a completion that carries its own context.
@Suppress("UNCHECKED_CAST")
internal class StartIntercepted<R, T>(
    completion: Continuation<T>,
    context: CoroutineContext,
    private val block: suspend R.() -> T,
    private val receiver: R,
) : ContinuationImpl(completion as Continuation<Any?>, context) {
    /**
     * The label is 0 before the block starts, 1 while it may be suspended, and 2 once it is done;
     * any further resume throws.
     */
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            label = 2
            return result.getOrThrow()
        }
        label = 1
        // A failure delivered before the block starts is rethrown here instead of running the
        // block.
        result.getOrThrow()
        return (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
    }
}
