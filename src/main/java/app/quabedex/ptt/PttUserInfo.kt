/*
 * Pairs a user id with an optional nickname for display.
 */
package app.quabedex.ptt

data class PttUserInfo(
    val safe_id: String,
    val nickname: String = ""
) {
    /**
     * A blank or whitespace-only nickname falls back to safe_id.
     */
    val displayName: String get() = nickname.ifBlank { safe_id }
    val safeId: String get() = safe_id
}
