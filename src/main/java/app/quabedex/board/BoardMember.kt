/*
 * Holds a member's identity, nickname and online flag, with camel-case accessors over the
 * wire-named fields.
 */
package app.quabedex.board

/**
 * One board member. The displayed name is `nickname`, or the `safe_id`
 * identity when it's blank.
 */
data class BoardMember(
    val safe_id: String,
    val nickname: String = "",
    val online: Boolean = false,
) {
    /**
     * A whitespace-only nickname also falls back to safe_id.
     */
    val displayName: String get() = nickname.ifBlank { safe_id }
    val safeId: String get() = safe_id
}
