/*
 * Keeps edit values in a chain headed by currentNode. A node is added for each change of text, and
 * the oldest end is trimmed once the summed text length passes 100000.
 */
package app.layout

class UndoHistory {
    var currentNode: J.s_2? = null
    var cachedNode: J.s_2? = null
    var totalLength = 0
    var lastChangeTime: Long? = null
    var isMerging = false

    fun recordChange(value: b1.x_2) {
        isMerging = false
        val current = currentNode
        // An identical value is ignored. A value whose text equals the head's text replaces the
        // head's value in place, so a change in the other fields of b1.x_2 adds no node.
        if (value != current?.f) {
            val text = value.a
            val newText = text.b
            val head = currentNode
            if (newText == (if (head != null) (head.f as b1.x_2).a.b else null)) {
                head?.f = value
                return
            }
            currentNode = J.s_2(head, value, 1)
            // Adding a node drops cachedNode.
            cachedNode = null
            totalLength += text.b.length
            // Past the size limit, the oldest entry at the end of the chain is dropped.
            if (totalLength > 100000) {
                // With a chain A to B to C, the loop stops at B, whose next node has no next, and
                // cuts C. A single-node chain is left alone.
                var node = currentNode
                if ((node?.e as J.s_2?) != null) {
                    while (true) {
                        val next = node?.e as J.s_2?
                        if ((next?.e as J.s_2?) == null) {
                            break
                        }
                        node = next
                    }
                    node?.e = null
                }
            }
        }
    }
}
