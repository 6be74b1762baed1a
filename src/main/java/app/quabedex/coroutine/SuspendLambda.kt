/*
 * Base for suspend lambdas that take their arity as a parameter and their context from the
 * completion continuation through InterceptedContinuation. toString prints the signature only
 * while no completion is attached.
 */
package app.quabedex.coroutine

import app.coroutine.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class SuspendLambda(
        public override val arity: Int,
        completion: Continuation<Any?>?
) : InterceptedContinuation(completion), FunctionBase<Any?> {

    override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) // Kotlin lambda - print the signature
        else
            super.toString() // Lambda has a continuation
}
