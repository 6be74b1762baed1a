/*
 * Decides how a roster-bound read (a group page or board key) is checked: against the stored
 * verified checkpoint by walking the history back, or after a roster synchronization first. A
 * context names its roster node by group, generation nonce and sequence; the history walk can
 * reach it only from a checkpoint of the same group and generation at or past that sequence.
 */
package app.quabedex.security

object RosterReadGate {
    /** What the synchronization pass gave. */
    enum class Sync { SENDABLE, NO_HEAD, INCOMPLETE }

    /** What the read does next. */
    enum class Step { SECURITY, HISTORY, INCOMPLETE }

    /** True when [checkpoint] already covers the node [context] names, so history can be read. */
    fun ready(checkpoint: GroupRosterCheckpoint?, context: GroupRosterContext): Boolean =
        covers(checkpoint, context.groupId, context.groupNonce, context.sequence)

    /**
     * After a synchronization: history when the new checkpoint covers the node, a pause when the
     * pass ran out of pages, and a security failure when the node is not on the verified chain.
     */
    fun afterSync(sync: Sync, checkpoint: GroupRosterCheckpoint?, groupNonce: String, sequence: Long): Step = when {
        sync == Sync.INCOMPLETE -> Step.INCOMPLETE
        checkpoint != null && covers(checkpoint, checkpoint.groupId, groupNonce, sequence) -> Step.HISTORY
        else -> Step.SECURITY
    }

    private fun covers(checkpoint: GroupRosterCheckpoint?, groupId: Long, groupNonce: String, sequence: Long): Boolean =
        checkpoint != null && checkpoint.isValid() && checkpoint.groupId == groupId &&
            checkpoint.nonce == groupNonce && sequence in 1L..checkpoint.sequence
}
