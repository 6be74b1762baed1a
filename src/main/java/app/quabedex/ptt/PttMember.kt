package app.quabedex.ptt

/**
 * A room member, identified by [safe_id].
 */
data class PttMember(
    val safe_id: String,
    val nickname: String = "",
    val online: Boolean = false,
) {
    /** Display label — empty nicknames fall back to the safe_id. */
    val displayName: String get() = nickname.ifBlank { safe_id }

    /**
     * Alias of safe_id; returns the same value, so either name identifies the member.
     */
    val safeId: String get() = safe_id
}
