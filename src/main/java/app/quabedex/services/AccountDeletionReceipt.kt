/*
 * Accepts a signed account-deletion receipt only when its fields match the expected environment
 * and id, its timestamp is fresh, and its HMAC verifies. In every other case it returns null.
 * Callers derive the key with credentialDigest and pass it to verify together with the current
 * Unix time. verify is the only way to build an instance.
 */
package app.quabedex.services

import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * A signed account-deletion receipt. It binds the deletion to the credential,
 * environment, and server-chosen Unix time via HMAC-SHA256 keyed with the
 * SHA-256 digest of the credential.
 */
class AccountDeletionReceipt private constructor(
    val environment: String,
    val safeId: String,
    val deletedAt: Long,
) {
    companion object {
        private const val DOMAIN = "yino-account-deleted-v1"
        const val LIFETIME_SECONDS = 300L
        const val FUTURE_SKEW_SECONDS = 30L

        fun credentialDigest(token: String): ByteArray =
            MessageDigest.getInstance("SHA-256").digest(token.toByteArray(Charsets.UTF_8))

        fun verify(
            payload: Map<String, Any?>,
            environment: String,
            safeId: String,
            credentialDigest: ByteArray,
            nowSeconds: Long,
        ): AccountDeletionReceipt? {
            // Values are compared by equality with strings, so a numeric receipt_proto or action
            // never matches.
            if (payload["action"] != "account_deleted" ||
                payload["receipt_proto"] != "1" ||
                environment !in setOf("prod", "dev") ||
                payload["environment"] != environment ||
                payload["safe_id"] != safeId ||
                !safeIdPattern.matches(safeId) ||
                credentialDigest.size != 32 ||
                nowSeconds <= 0
            ) return null

            val deletedAtText = payload["deleted_at"] as? String ?: return null
            val deletedAt = deletedAtText.toLongOrNull() ?: return null
            // The round-trip check rejects forms such as "0123" or "+123", so the signed text
            // always equals the parsed number.
            if (deletedAt <= 0 || deletedAt.toString() != deletedAtText) return null

            // Check freshness before authentication. It rejects replay outside
            // the 300-second window; the MAC then proves authenticity.
            val inReplayWindow = if (deletedAt > nowSeconds) {
                // With now at 1000, a deletedAt of 1030 passes and 1031 fails.
                deletedAt - nowSeconds <= FUTURE_SKEW_SECONDS
            } else {
                // With now at 1000, a deletedAt of 700 passes and 699 fails.
                nowSeconds - deletedAt <= LIFETIME_SECONDS
            }
            if (!inReplayWindow) return null

            val macHex = payload["mac"] as? String ?: return null
            // It requires exactly 64 lowercase hex characters, which decode to 32 bytes; uppercase
            // hex is rejected.
            if (!macPattern.matches(macHex)) return null
            val mac = macHex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            val expected = Mac.getInstance("HmacSHA256").run {
                init(SecretKeySpec(credentialDigest, "HmacSHA256"))
                // The fields are joined with NUL separators and keyed by the credential digest, so
                // the same fields signed under another credential do not match.
                doFinal(listOf(DOMAIN, environment, safeId, deletedAtText)
                    .joinToString("\u0000").toByteArray(Charsets.UTF_8))
            }
            // MessageDigest.isEqual compares the bytes without stopping at the first difference.
            if (!MessageDigest.isEqual(mac, expected)) return null
            return AccountDeletionReceipt(environment, safeId, deletedAt)
        }

        private val safeIdPattern = Regex("[A-Za-z0-9_-]{1,32}")
        private val macPattern = Regex("[0-9a-f]{64}")
    }
}
