/*
 * Adapts a four-argument suspend block to a two-argument call. Each invoke makes a fresh instance
 * through create, stores the incoming Y3.h_2 in pair, and runs invokeSuspend on it. invokeSuspend
 * passes owner.m, pair.d cast to S.c0_2, pair.e and itself to block. label becomes 1 before that
 * call, so a later resume only passes result to O4.l_2.E and returns Unit.
 */
package app.quabedex.screens

import S.c0_2
import S.v_2

// Suspend lambda that hands each (anchors, target) pair to the block together with the owner's scope.
class ForwardCollector(
    block: (Any?, Any?, Any?, Any?) -> Any?,
    val owner: v_2,
    completion: c4.c_2<Any?>?
) : e4.i_2(2, completion), (Any?, Any?) -> Any? {
    var label: Int = 0
    var pair: Any? = null
    /**
     * The cast runs during construction, so a block that is not an e4.i_2 fails with
     * ClassCastException right away, before anything is collected.
     */
    val block: e4.i_2 = block as e4.i_2

    override fun create(value: Any?, completion: c4.c_2<*>): c4.c_2<Unit> {
        val collector = ForwardCollector(block as (Any?, Any?, Any?, Any?) -> Any?, owner, completion as c4.c_2<Any?>)
        collector.pair = value
        return collector
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as Y3.h_2, p2 as c4.c_2<*>) as ForwardCollector).invokeSuspend(Unit)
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
            val latest = this.pair as Y3.h_2
            val anchors = latest.d as c0_2
            val scope = owner.m
            this.label = 1
            if ((block as (Any?, Any?, Any?, Any?) -> Any?).invoke(scope, anchors, latest.e, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }
}
