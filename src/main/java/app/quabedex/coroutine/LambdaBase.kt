/*
 * Base for lambdas built on ContinuationImpl that also expose FunctionBase arity. toString prints
 * the lambda signature while no completion continuation is attached, and otherwise defers to the
 * superclass.
 */
package app.quabedex.coroutine

import app.coroutine.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class LambdaBase(
    completion: Continuation<Any?>?
) : ContinuationImpl(completion), FunctionBase<Any?> {
    public override val arity: Int = 2;

    public override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) // Kotlin lambda - print the signature
        else
            super.toString() // Lambda has a continuation
}
