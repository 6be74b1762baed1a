/*
 * Pins a group roster position for checking GroupRoster nodes.
 */
package app.quabedex.security

data class GroupRosterCheckpoint(
    val groupId: Long,
    val nonce: String,
    val rootHash: String,
    val sequence: Long,
    val headHash: String,
) {
    fun isValid(): Boolean {
        if (groupId !in 1..9_007_199_254_740_991 || sequence !in 1..9_007_199_254_740_991) return false
        // nonce, rootHash and headHash each need exactly 64 lowercase hex digits.
        if (!listOf(nonce, rootHash, headHash).all { it matches Regex("[0-9a-f]{64}") }) return false
        // At sequence 1 the root and head hashes must match; later sequences skip this.
        return sequence != 1L || rootHash == headHash
    }

    fun matches(node: GroupRoster): Boolean = isValid() && node.isValid() && node.groupId == groupId &&
        node.groupNonce == nonce && node.sequence == sequence && node.nodeHash == headHash
}
