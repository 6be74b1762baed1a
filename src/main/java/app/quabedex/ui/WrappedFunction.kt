/*
 * Adapts delegate to one of four input shapes chosen by kind. Kind 0 forwards only short strings
 * and returns Unit. Kind 1 merges the result's g() into j0.l_2.d under a lock. Kind 2 forwards a
 * Long. Any other kind passes a g0_2 node's r and returns a Boolean.
 */
package app.quabedex.ui

import o.g0_2

class WrappedFunction(
    val kind: Int,
    val delegate: (Any?) -> Any?
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        return when (kind) {
            0 -> {
                val input = o as String
                // A six-character string is forwarded, while a seven-character one is dropped.
                if (input.length <= 6) {
                    delegate.invoke(input)
                }
                Unit
            }
            1 -> {
                val gate = delegate.invoke(o as j0.j_2) as j0.f_2
                synchronized(j0.l_2.c) {
                    j0.l_2.d = j0.l_2.d.j(gate.g())
                }
                gate
            }
            2 -> {
                val value = o as Long
                delegate.invoke(value)
            }
            else -> {
                val node = o as L0.H0
                if (node !is g0_2) {
                    throw IllegalStateException("Node is not a GestureNode instance")
                }

                val gate = node.r

                delegate.invoke(gate) as Boolean
            }
        }
    }
}
