/*
 * Remembers, per scope, group id and root hash, which member signed a roster root, in a bounded
 * map reachable through the process-wide instance, and maps key verdicts to next steps. check
 * looks up the signer and hands it to deliver. An unknown signer means FETCH_ROOT; otherwise admit
 * turns a blocking verdict into SIGNER_KEY. beforeSend judges a message recipient instead and adds
 * STORAGE for an unreadable key.
 */
package app.quabedex.security

/// Remembers which member signed each roster root and decides whether that
/// signer is usable.

class RosterGenerationGate(private val capacity: Int = MAX_ROOTS) {
    enum class Step { FETCH_ROOT, USABLE, SIGNER_KEY }

    enum class SendStep { USABLE, SIGNER_KEY, STORAGE }

    data class Key(val scope: String, val groupId: Long, val rootHash: String)

    private val roots = LinkedHashMap<Key, GroupRoster.Member>()

    @Synchronized
    fun remember(scope: String, groupId: Long, rootHash: String, signer: GroupRoster.Member) {
        val key = Key(scope, groupId, rootHash)
        /**
         * Removing first moves a re-remembered root to the end of insertion order; a plain put
         * would keep its old place, so it could be evicted early.
         */
        roots.remove(key)
        roots[key] = signer
        // Evict the oldest entries beyond capacity.
        while (roots.size > capacity) {
            // The first key is the oldest remembered. With the default 512, remembering a 513th
            // distinct root drops the earliest one.
            roots.remove(roots.keys.first())
        }
    }

    @Synchronized
    fun signer(scope: String, checkpoint: GroupRosterCheckpoint): GroupRoster.Member? =
        roots[Key(scope, checkpoint.groupId, checkpoint.rootHash)]

    fun check(
        scope: String,
        checkpoint: GroupRosterCheckpoint,
        verdict: (GroupRoster.Member) -> PeerKeyVerdict,
    ): Step = deliver(signer(scope, checkpoint), verdict)

    companion object {
        /// An unknown signer means the root has to be fetched first.
        fun deliver(
            signer: GroupRoster.Member?,
            verdict: (GroupRoster.Member) -> PeerKeyVerdict,
        ): Step {
            signer ?: return Step.FETCH_ROOT
            return admit(signer, verdict)
        }

        /// Checks the member about to receive a message.
        fun beforeSend(
            member: GroupRoster.Member?,
            verdict: (GroupRoster.Member) -> PeerKeyVerdict,
        ): SendStep {
            member ?: return SendStep.SIGNER_KEY
            val memberVerdict = verdict(member)
            // The blocking check runs first, so a verdict that both blocks and is UNREADABLE
            // yields SIGNER_KEY, not STORAGE.
            if (memberVerdict.blocksGenerationSigner) {
                return SendStep.SIGNER_KEY
            }
            if (memberVerdict == PeerKeyVerdict.UNREADABLE) {
                return SendStep.STORAGE
            }
            return SendStep.USABLE
        }

        fun admit(
            signer: GroupRoster.Member,
            verdict: (GroupRoster.Member) -> PeerKeyVerdict,
        ): Step =
            if (verdict(signer).blocksGenerationSigner) Step.SIGNER_KEY else Step.USABLE

        fun signerOf(members: List<GroupRoster.Member>, signerId: String): GroupRoster.Member? =
            members.firstOrNull { it.safeId == signerId }

        const val MAX_ROOTS = 512

        /// Process-wide instance.
        val shared = RosterGenerationGate()
    }
}
