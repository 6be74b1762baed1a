/*
 * Wraps a one-argument function and casts its input and output according to the kind fixed at
 * construction; any kind other than 0, 1 or 2 needs an o.g0_2 node and passes its r.
 */
package app.quabedex.ui2

class FunctionAdapter(private val kind: Int, private val delegate: (Any?) -> Any?) :
    (Any?) -> Any? {
    override fun invoke(node: Any?): Any? {
        when (kind) {
            // Returns Unit whether or not the delegate ran; a non-String node throws
            // ClassCastException.
            0 -> {
                val r = node as String
                // Only inputs of at most six characters are forwarded.
                if (r.length <= 6) {
                    delegate(r)
                }
                return Unit
            }
            1 -> {
                val result = delegate(node as j0.j_2) as j0.f_2
                // The read-and-replace runs under this monitor, so concurrent calls of this branch
                // cannot lose an update.
                synchronized(j0.l_2.c) {
                    j0.l_2.d = j0.l_2.d.j(result.g())
                }
                return result
            }
            2 -> {
                val gestureId = node as Long
                return delegate(gestureId)
            }
            else -> {
                if (node !is o.g0_2) error("Node is not a GestureNode instance")
                val r = node.r

                return delegate(r) as Boolean
            }
        }
    }
}
