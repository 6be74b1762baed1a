/*
 * Builds on RestrictedContinuationImpl, so it has an empty context and fits suspending blocks
 * restricted to their receiver.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.quabedex.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

// Runs the block with its receiver on the first resume and hands the result through on the second.
@Suppress("UNCHECKED_CAST")
internal class StartUnintercepted<R, T>(
    completion: Continuation<T>,
    private val receiver: R,
    private val block: suspend R.() -> T,
) : RestrictedContinuationImpl(completion as Continuation<Any?>) {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            label = 2
            // A second resume means the suspended block has finished, and its value or exception
            // is passed on to the completion.
            return result.getOrThrow()
        }
        label = 1
        result.getOrThrow()
        // The block gets this object as its continuation. If the block suspends, its later resume
        // comes back here with label 1.
        return (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
    }
}
