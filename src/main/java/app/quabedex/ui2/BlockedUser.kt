/*
 * Data class pairing a blocked user's safe identifier with their nickname.
 */
package app.quabedex.ui2

internal data class BlockedUser(
    val safeId: String,
    val nickname: String
)
