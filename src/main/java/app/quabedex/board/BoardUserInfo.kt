/*
 * User record whose displayName falls back to safe_id when nickname is blank.
 */
package app.quabedex.board

data class BoardUserInfo(
    val safe_id: String,
    val nickname: String = "",
) {
    val displayName: String
        get() = if (nickname.isBlank()) safe_id else nickname

    val safeId: String
        get() = safe_id
}
