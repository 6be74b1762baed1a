/*
 * Passes the caller's continuation and an n_2 built from the target to A_2.i, and invoke suspends
 * only when that call returns the suspended marker.
 */
package app.main

import J.n_2
import J.o_2
import w4.A_2
import w4.y_2
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Runs the target's block in a child coroutine scope and waits for it to finish.
class ScopeBlockLambda(val target: o_2) : suspend (y_2) -> Unit {

    override suspend fun invoke(p1: y_2) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            A_2.i(n_2(target, null), continuation)
        }
    }
}
