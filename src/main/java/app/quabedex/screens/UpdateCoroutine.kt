/*
 * Runs a one-step coroutine body. First it calls owner.h(value), then builds updates with
 * m_2(owner, 3) and passes them, together with a new ForwardCollector, to l_2.g. It returns
 * COROUTINE_SUSPENDED when l_2.g does. create copies owner, value and block into a fresh instance,
 * so each invoke starts at label 0.
 */
package app.quabedex.screens

import S.l_2
import S.m_2
import S.v_2

// Suspend lambda that hands the value to the owner, then collects its updates with a ForwardCollector.
class UpdateCoroutine(
    val owner: v_2,
    val value: Any?,
    block: (Any?, Any?, Any?, Any?) -> Any?,
    completion: c4.c_2<Any?>?
) : e4.i_2(1, completion), (Any?) -> Any? {
    var label: Int = 0
    val block: e4.i_2 = block as e4.i_2

    override fun create(completion: c4.c_2<*>): c4.c_2<Unit> {
        val block = this.block
        return UpdateCoroutine(owner, value, block as (Any?, Any?, Any?, Any?) -> Any?, completion as c4.c_2<Any?>)
    }

    override fun invoke(p1: Any?): Any? {
        return (create(p1 as c4.c_2<*>) as UpdateCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = d4.a_2.COROUTINE_SUSPENDED
        val state = this.label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            O4.l_2.E(result)
        } else {
            O4.l_2.E(result)
            val value = this.value
            val owner = this.owner
            owner.h(value)
            val updates = m_2(owner, 3)
            val forwardCollector = ForwardCollector(block as (Any?, Any?, Any?, Any?) -> Any?, owner, null)
            // label is set to 1 before l_2.g runs, so resuming after a suspension only passes
            // result to O4.l_2.E and returns Unit. Any other label value throws
            // IllegalStateException.
            this.label = 1
            if (l_2.g(updates, forwardCollector, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }
}
