package app.quabedex.security

/**
 * Roster node identifier: a checkpoint's nonce, sequence and head hash.
 */
data class RosterNodeId(val nonce: String, val sequence: Long, val hash: String) {
    companion object {
        /**
         * Blank nonce and hash with sequence zero; data-class equality makes all such ids equal.
         */
        val EMPTY = RosterNodeId("", 0L, "")
        fun of(checkpoint: GroupRosterCheckpoint): RosterNodeId =
            RosterNodeId(checkpoint.nonce, checkpoint.sequence, checkpoint.headHash)
    }
}
