/*
 * Holds a published identity, built from JSON through Gson field names or from a generic map, and
 * checks that its fields agree before use. fromMap rejects missing or mistyped fields and returns
 * the key only when isValid passes. The fingerprint is hex of the bundle's SHA-256 hash, split
 * into groups.
 */
package app.quabedex.security

import com.google.gson.annotations.SerializedName
import java.security.MessageDigest
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

data class IdentityPublicKey(
    @SerializedName("safe_id") val safeId: String,
    @SerializedName("sign_pk") val signPK: String,
    @SerializedName("enc_pk") val encPK: String,
    val bundle: String,
    @SerializedName("key_version") val keyVersion: Long,
    @SerializedName("updated_at") val updatedAt: Long,
) {

    /**
     * Recomputed from the bundle on every read, not cached.
     */
    val fingerprint: String
        get() = fingerprint(bundle)

    fun isValid(): Boolean = isValidFor(safeId)

    fun isValidFor(expectedSafeId: String): Boolean {
        // The id must match the expected id, be non-blank and be at most 32 characters long.
        if (safeId != expectedSafeId || safeId.isBlank() || safeId.length > 32) return false
        if (keyVersion <= 0L || updatedAt < 0L) return false
        // The bundle must equal the exact concatenation: signPK "A" and encPK "B" require
        // "yino-key-v1:A:B".
        if (bundle != "yino-key-v1:$signPK:$encPK") return false
        val signKey = _decodeCanonical(signPK) ?: return false
        val encKey = _decodeCanonical(encPK) ?: return false
        // Each key must decode to 32 bytes and must not be all zeros.
        return signKey.size == 32 &&
            encKey.size == 32 &&
            signKey.any { it != 0.toByte() } &&
            encKey.any { it != 0.toByte() }
    }

    companion object {
        private const val FINGERPRINT_BYTES = 16

        /**
         * Any absent or non-String field ends the call with null through an early return.
         */
        fun fromMap(value: Map<String, Any?>): IdentityPublicKey? {
            return IdentityPublicKey(
                safeId = value["safe_id"] as? String ?: return null,
                signPK = value["sign_pk"] as? String ?: return null,
                encPK = value["enc_pk"] as? String ?: return null,
                bundle = value["bundle"] as? String ?: return null,
                keyVersion = value["key_version"]._exactLong() ?: return null,
                updatedAt = value["updated_at"]._exactLong() ?: return null,
            ).takeIf { it.isValid() }
        }

        fun fingerprint(bundle: String): String {
            // Keeps 16 of the 32 hash bytes, which gives 32 hex characters in eight groups of four
            // joined by spaces, 39 characters in total.
            val value = MessageDigest.getInstance("SHA-256")
                .digest(bundle.toByteArray(Charsets.UTF_8))
                .take(FINGERPRINT_BYTES)
                .joinToString("") { "%02X".format(it.toInt() and 0xff) }
                .chunked(4)
                .joinToString(" ")
            return value
        }

        // Only accepts input that re-encodes to exactly the same Base64 text.
        @OptIn(ExperimentalEncodingApi::class)
        private fun _decodeCanonical(value: String): ByteArray? = value
            .runCatching { Base64.decode(this) }
            .getOrNull()
            ?.takeIf { Base64.encode(it) == value }

        // Returns the number as a Long only if it has no fractional part and is finite.
        private fun Any?._exactLong(): Long? {
            val number = this as? Number ?: return null
            val value = number.toDouble()
            val longValue = number.toLong()
            // The abs check rejects infinity and NaN. The equality check rejects 5.5, because it
            // becomes 5, and 1e19, because toLong clamps it to Long.MAX_VALUE.
            return longValue.takeIf { Math.abs(value) <= Double.MAX_VALUE && value == it.toDouble() }
        }
    }
}
