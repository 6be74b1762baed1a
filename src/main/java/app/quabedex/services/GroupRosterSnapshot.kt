/*
 * Holds one decoded group roster state. GroupRosterWire builds it from a server reply and discards
 * it unless valid passes for the expected group and environment, which requires the head node, its
 * sequence, its hash and the dirty flag to agree.
 */
package app.quabedex.services

import app.quabedex.security.GroupRoster
import app.quabedex.security.RosterEntry
import app.quabedex.security.RosterSigners

data class GroupRosterSnapshot(
    val nonce: String,
    val revision: Long,
    val headSequence: Long,
    val headHash: String,
    val head: GroupRoster?,
    val members: List<GroupRoster.Member>,
    val dirty: Boolean,
    val excluded: List<RosterEntry> = emptyList(),
    val pending: List<RosterEntry> = emptyList(),
    val signers: RosterSigners? = null,
    val rosterProto: Long = 0L,
) {
    val serverAware: Boolean
        get() = rosterProto >= 2L

    /**
     * Ignores excluded, pending, signers and rosterProto, so snapshots that differ only in those
     * fields compare as the same roster.
     */
    fun sameRoster(other: GroupRosterSnapshot): Boolean =
        nonce == other.nonce &&
            revision == other.revision &&
            headSequence == other.headSequence &&
            headHash == other.headHash &&
            head == other.head &&
            members == other.members &&
            dirty == other.dirty

    fun valid(groupId: Long, environment: String): Boolean {
        if (!GroupRoster.validHash(nonce) ||
            revision !in 1L until (1L shl 53) ||
            !GroupRoster.validSnapshotMembers(members)
        ) {
            return false
        }
        val currentHead = head
        if (currentHead == null) {
            // With no head, the state must be an empty chain: sequence 0, an empty hash, and dirty
            // set.
            return headSequence == 0L && headHash.isEmpty() && dirty
        }
        if (!currentHead.isValid() ||
            currentHead.groupId != groupId ||
            currentHead.environment != environment ||
            currentHead.groupNonce != nonce ||
            headSequence != currentHead.sequence ||
            headHash != currentHead.nodeHash ||
            dirty != (currentHead.members != members)
        ) {
            return false
        }
        return true
    }
}
