/*
 * Holds one server page of a group roster hash chain and checks it before use. valid walks the
 * nodes from the caller's position. Each node must follow the previous one by sequence and hash,
 * and the page's next cursor must agree with where the walk ended.
 */
package app.quabedex.services

import app.quabedex.security.GroupRoster

data class GroupRosterChainPage(
    val nonce: String,
    val headSequence: Long,
    val headHash: String,
    val nodes: List<GroupRoster>,
    val nextSequence: Long,
    val nextHash: String,
    val hasMore: Boolean,
    val anchor: GroupRoster?,
    val resetPredecessor: GroupRoster?
) {
    /**
     * The nonce argument must equal the page's own nonce. afterSequence and hash are the caller's
     * current position, where 0 with an empty hash means the start of the chain.
     */
    fun valid(groupId: Long, environment: String, nonce: String, afterSequence: Long, hash: String): Boolean {
        // Sequences must stay within the integer range that JSON numbers represent exactly.
        if (this.nonce != nonce || !GroupRoster.validHash(nonce) || headSequence !in 1L..9_007_199_254_740_991L ||
            !GroupRoster.validHash(headHash) || afterSequence !in 0L..headSequence || nodes.size > 32 ||
            nextSequence !in afterSequence..headSequence || hasMore != (nextSequence < headSequence) ||
            (nextSequence == headSequence && nextHash != headHash)
        ) return false
        if (afterSequence == 0L) {
            if (hash.isNotEmpty() || anchor != null || nodes.isEmpty()) return false
        } else {
            // Past the start, the anchor must be the node the caller already holds, matching its
            // sequence and hash. A reset predecessor is refused here.
            val current = anchor ?: return false
            if (!current.isValid() || current.groupId != groupId || current.environment != environment ||
                current.groupNonce != nonce || current.sequence != afterSequence ||
                current.nodeHash != hash || resetPredecessor != null
            ) return false
        }
        // Example: with afterSequence 5 and three nodes, they must carry sequences 6, 7 and 8,
        // each previousHash equal to the prior nodeHash, and nextSequence must be 8.
        var sequence = afterSequence
        var lastHash = hash
        var bytes = 0
        for (node in nodes) {
            if (!node.isValid() || node.groupId != groupId || node.environment != environment ||
                node.groupNonce != nonce ||
                sequence >= 9_007_199_254_740_991L ||
                node.sequence != sequence + 1 || node.previousHash != lastHash
            ) return false
            // The serialized JSON sizes of all nodes are summed and capped at 1 MiB in total.
            bytes += GroupRosterWire.json.toJson(node).toByteArray(Charsets.UTF_8).size
            if (bytes > 1_048_576) return false
            sequence = node.sequence
            lastHash = node.nodeHash
        }
        // An empty page passes only when hasMore is false, which means it already sits at the
        // head.
        if (nextSequence != sequence || nextHash != lastHash || (nodes.isEmpty() && hasMore)) return false
        val first = nodes.firstOrNull()
        // A chain restarted by a reset must carry the predecessor node it was reset from.
        if (afterSequence == 0L && first != null && first.resetFromHash.isNotEmpty()) {
            val predecessor = resetPredecessor ?: return false
            if (!predecessor.isValid() || predecessor.environment != environment ||
                predecessor.groupId != groupId || predecessor.groupNonce == nonce ||
                predecessor.nodeHash != first.resetFromHash
            ) return false
        } else if (resetPredecessor != null) return false
        return true
    }
}
