/*
 * Turns the gap between a previously seen roster node and a checkpoint into advisory notices,
 * either as one summary notice or by walking the chain node by node. Pages come from the caller's
 * fetch, which resumes after the last node's sequence and hash. Each node is checked by verifyNode
 * against its predecessor before RosterNoticeDiff turns the pair into notices. The walk returns
 * once the checkpoint's node is reached and throws Failure if the chain is inconsistent or runs
 * out first.
 */
package app.quabedex.security

import app.quabedex.services.GroupRosterChainPage

/** Walk roster nodes after `previous` up to `latest`, emitting advisory notices. */
object RosterNoticeCatchUp {
    class Failure(message: String) : Exception(message)

    /**
     * Caps the total pages fetched per run, the first included: after the ninth page the loop
     * stops.
     */
    const val CATCHUP_PAGE_BUDGET = 9
    const val ROSTER_NOTICE_CATCHUP_MAX = 32
    private const val ROSTER_PAGE_MAX_BYTES = 1024 * 1024
    private const val ROSTER_NODE_MAX_BYTES = 256 * 1024
    /**
     * Works out to 4: 1 MiB pages divided by 256 KiB nodes.
     */
    private const val WORST_NODES_PER_PAGE = ROSTER_PAGE_MAX_BYTES / ROSTER_NODE_MAX_BYTES

    suspend fun run(
        conversationId: Long,
        previous: RosterNodeId,
        checkpoint: GroupRosterCheckpoint,
        observedAt: Long,
        fetch: suspend (nonce: String, afterSequence: Long, afterEntryHash: String) -> GroupRosterChainPage,
        verifyNode: (previous: GroupRoster?, next: GroupRoster) -> Boolean,
        idOf: (GroupRoster) -> RosterNodeId,
    ): List<RosterNotice> {
        val latest = RosterNodeId.of(checkpoint)
        if (previous == latest) return emptyList()
        if (previous == RosterNodeId.EMPTY) {
            return listOf(RosterNoticeDiff.single(conversationId, "loaded", latest, observedAt))
        }
        // On the same chain, a previous node at or past the checkpoint's sequence means local
        // progress is ahead; an equal sequence gets here only with a different hash, because equal
        // ids already returned.
        if (previous.nonce == checkpoint.nonce && previous.sequence >= checkpoint.sequence) {
            throw Failure("progress_ahead")
        }
        // Example: previous sequence 10 and checkpoint 43 give a gap of 33 > 32, so one summary
        // notice replaces the walk.
        if (previous.nonce == checkpoint.nonce &&
            checkpoint.sequence - previous.sequence > ROSTER_NOTICE_CATCHUP_MAX.toLong()
        ) {
            return listOf(RosterNoticeDiff.single(conversationId, "multiple", latest, observedAt))
        }

        val sameNonce = previous.nonce == checkpoint.nonce
        // A different nonce means the chain restarted, so the walk begins at its start with cursor
        // 0 and an empty hash, and the first node has no base.
        var afterSequence = if (sameNonce) previous.sequence else 0L
        var afterHash = if (sameNonce) previous.hash else ""
        var expected: GroupRoster? = null
        val notices = mutableListOf<RosterNotice>()
        var pagesLoaded = 0
        var page = fetch(checkpoint.nonce, afterSequence, afterHash)
        while (true) {
            // On the first page of a same-chain walk, the page's anchor must be the previous node
            // itself, so the first new node is verified and diffed against it.
            if (afterSequence > 0L && expected == null) {
                val anchor = page.anchor ?: throw Failure("missing_anchor")
                if (idOf(anchor) != previous) throw Failure("anchor_mismatch")
                expected = anchor
            }
            for (node in page.nodes) {
                val base = expected
                if (!verifyNode(base, node)) throw Failure("invalid_node")
                val nodeId = idOf(node)
                if (base == null) {
                    // A node with no base starts a chain and must carry a non-empty resetFromHash.
                    if (node.resetFromHash.isEmpty()) throw Failure("unexpected_genesis")
                    notices += RosterNoticeDiff.single(
                        conversationId,
                        "rebuilt",
                        nodeId,
                        observedAt,
                        safeId = node.signerId,
                    )
                    // Example: checkpoint sequence 34 gives 33 > 32, so the walk stops after the
                    // rebuilt notice; sequence 33 keeps walking.
                    if (checkpoint.sequence - 1L > ROSTER_NOTICE_CATCHUP_MAX.toLong()) {
                        return notices + RosterNoticeDiff.single(
                            conversationId,
                            "multiple",
                            latest,
                            observedAt,
                        )
                    }
                } else {
                    notices += RosterNoticeDiff.advance(
                        conversationId,
                        base.members,
                        node.members,
                        nodeId,
                        observedAt,
                    )
                }
                // The cursor and base move to this node, so the next fetch resumes after it and
                // the next node is checked against it.
                afterSequence = nodeId.sequence
                afterHash = nodeId.hash
                expected = node
                if (nodeId == latest) return notices
            }
            if (page.nodes.isEmpty() || !page.hasMore) break
            pagesLoaded += 1
            if (pagesLoaded >= CATCHUP_PAGE_BUDGET) break
            page = fetch(checkpoint.nonce, afterSequence, afterHash)
        }
        // Reached when pages end or the budget runs out before the checkpoint node appears.
        throw Failure("checkpoint_not_reached")
    }
}
