/*
 * Holds a user's id, token and server environment, with equality over those three fields only,
 * plus hashed and per-instance identifiers.
 */
package app.quabedex.services

import java.security.MessageDigest
import java.util.UUID

data class AuthSession(
    val safeId: String,
    val token: String,
    val env: ServerEnv = ServerEnv.PROD,
) {
    // Random per instance, so two sessions with the same env/user/token
    // are still told apart. Not part of equals/hashCode.
    val generation: UUID = UUID.randomUUID()

    // Stable per (safeId, token), yet the raw user and token never appear
    // in the result: a SHA-256 hex digest of both.
    fun workScope(): String =
        MessageDigest.getInstance("SHA-256")
            .digest("$safeId\u0000$token".toByteArray())
            .joinToString("") { "%02x".format(it.toInt() and 0xFF) }

    /**
     * Keeps the id and token out of logs and string templates.
     */
    override fun toString(): String = "AuthSession(redacted)"
}
