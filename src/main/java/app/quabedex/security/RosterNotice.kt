/*
 * Holds one roster event for a group member, plus a key that identifies duplicate events.
 */
package app.quabedex.security

data class RosterNotice(
    val groupId: Long,
    val node: RosterNodeId,
    val kind: String,
    val safeId: String,
    val at: Long,
    val detail: Long = 0L,
    val read: Boolean = false,
) {
    /**
     * Key changes match on group, member and detail at any roster node; other kinds also need the
     * same node nonce, sequence and hash.
     */
    val dedupeKey: String
        get() = if (kind == "key_changed") {
            "$groupId|$kind|$safeId|$detail"
        } else {
            "$groupId|${node.nonce}|${node.sequence}|${node.hash}|$kind|$safeId"
        }
}
