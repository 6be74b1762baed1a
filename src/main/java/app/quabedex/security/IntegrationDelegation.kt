/*
 * Models a delegation in which an owner authorises an integration key, parsed strictly from JSON
 * and checked in two stages. parse only enforces field presence and JSON types, isValid checks
 * encodings, ranges and key shapes on their own, and verify adds the owner key, history, time
 * window, revocation and owner signature checks, returning the integration signing key only when
 * all pass. canonicalFields defines the length-prefixed byte layout that both the delegation
 * signature and envelopeCanonical sign over.
 */
package app.quabedex.security

import android.util.Base64
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.charset.StandardCharsets

data class IntegrationDelegation(
    val proto: Long,
    @SerializedName("owner_id") val ownerId: String,
    @SerializedName("api_key_id") val apiKeyId: String,
    @SerializedName("delegate_version") val delegateVersion: Long,
    @SerializedName("owner_key_version") val ownerKeyVersion: Long,
    @SerializedName("sign_pk") val signPK: String,
    @SerializedName("enc_pk") val encPK: String,
    @SerializedName("valid_from") val validFrom: Long,
    @SerializedName("valid_until") val validUntil: Long,
    @SerializedName("owner_signature") val ownerSignature: String
) {
    val id: IntegrationDelegationId
        get() = IntegrationDelegationId(ownerId, apiKeyId, delegateVersion)

    /**
     * The order here is part of the signed byte layout, so reordering breaks every existing
     * signature; ownerSignature is left out so the signature never covers itself, and
     * envelopeCanonical appends it separately.
     */
    val fields: List<String>
        get() = listOf(
            proto.toString(),
            ownerId,
            apiKeyId,
            delegateVersion.toString(),
            ownerKeyVersion.toString(),
            signPK,
            encPK,
            validFrom.toString(),
            validUntil.toString()
        )

    /**
     * The leading tag differs in length from the envelope tag, so the length prefix of the first
     * field already keeps this byte string from ever equalling an envelope's.
     */
    val canonical: ByteArray
        get() = canonicalFields(listOf("yino-integration-delegation-v2") + fields)

    fun isValid(): Boolean {
        // Any decode failure makes the delegation invalid rather than throwing.
        val integrationKeyId = try {
            Base64.decode(apiKeyId, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        } catch (_: IllegalArgumentException) {
            return false
        }
        // base64 yields null unless the text decodes to exactly 32 bytes and re-encodes to the
        // same text.
        val signingKey = base64(signPK, 32) ?: return false
        val encryptionKey = base64(encPK, 32) ?: return false
        // Re-encoding apiKeyId and comparing rejects alternate spellings of the same bytes, so
        // each key id has one string form; 12 bytes always encode to 16 unpadded characters.
        return proto == PROTOCOL_VERSION &&
            ownerId.isNotEmpty() &&
            ownerId.toByteArray(StandardCharsets.UTF_8).size <= OWNER_ID_MAX_BYTES &&
            integrationKeyId.size == API_KEY_ID_BYTES &&
            Base64.encodeToString(integrationKeyId, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) == apiKeyId &&
            delegateVersion in 1..MAX_INTEGER &&
            ownerKeyVersion in 1..MAX_INTEGER &&
            validFrom in 0..MAX_INTEGER &&
            validFrom < validUntil &&
            validUntil <= MAX_INTEGER &&
            signingKey.any { it != 0.toByte() } &&
            base64(ownerSignature, 64) != null &&
            SodiumCrypto.isValidBoxPublicKey(encryptionKey)
    }

    @Throws(E2EEEnvelopeException::class)
    fun verify(
        owner: IdentityPublicKey,
        atMicros: Long,
        history: IntegrationDelegationHistory
    ): ByteArray {
        // atMicros and revokedAt are microseconds but validFrom and validUntil are seconds. For
        // example, atMicros 1_700_000_000_500_000 becomes second 1_700_000_000, accepted only if
        // validFrom <= it < validUntil.
        val microsPerSecond = 1_000_000L
        // history.certificate == this uses data class equality, so all ten fields, including the
        // signature text, must match. A revokedAt of 0 means not revoked; otherwise atMicros must
        // fall strictly before it.
        val valid = isValid() &&
            history.certificate == this &&
            owner.isValidFor(ownerId) &&
            owner.keyVersion == ownerKeyVersion &&
            atMicros in 1..MAX_INTEGER &&
            history.revokedAt in 0..MAX_INTEGER &&
            atMicros / microsPerSecond in validFrom until validUntil &&
            (history.revokedAt == 0L || atMicros < history.revokedAt) &&
            SodiumCrypto.verify(
                requireNotNull(base64(ownerSignature, 64)),
                canonical,
                SodiumCrypto.decode64(owner.signPK)
            )
        // Every failed check yields the same error code, so callers cannot tell which rule failed.
        if (!valid) throw E2EEEnvelopeException("invalid_e2ee_envelope")
        // This cannot be null here because isValid already decoded signPK at 32 bytes.
        return requireNotNull(base64(signPK, 32))
    }

    companion object {
        const val PROTOCOL_VERSION = 2L
        /**
         * This is 2^53 - 1, the largest integer a JSON double holds exactly; numbers above it are
         * rejected.
         */
        const val MAX_INTEGER = 9_007_199_254_740_991L
        const val TIME_SCALE = 1_000_000L
        const val HISTORY_BATCH_MAX = 200
        const val ENVELOPE_MAX_BYTES = 49_152
        private const val OWNER_ID_MAX_BYTES = 32
        private const val API_KEY_ID_BYTES = 12

        /**
         * Returns null on a decode error, a wrong length, or text that does not round-trip through
         * b64.
         */
        fun base64(value: String, expectedLength: Int): ByteArray? = try {
            val decoded = SodiumCrypto.decode64(value)
            decoded.takeIf { it.size == expectedLength && SodiumCrypto.b64(it) == value }
        } catch (_: IllegalArgumentException) {
            null
        }

        /**
         * Only JSON numbers are accepted, so the string "5" is rejected. 1.0 becomes 1, while 1.5
         * or values beyond Long range throw ArithmeticException and give null.
         */
        fun integer(element: JsonElement?): Long? {
            if (element?.isJsonPrimitive != true || !element.asJsonPrimitive.isNumber) return null
            return try {
                val value = element.asBigDecimal.longValueExact()
                if (value !in -MAX_INTEGER..MAX_INTEGER) null else value
            } catch (_: ArithmeticException) {
                null
            } catch (_: NumberFormatException) {
                null
            }
        }

        /**
         * Unknown keys are ignored, and semantic checks are left to isValid and verify.
         */
        fun parse(json: JsonObject): IntegrationDelegation = IntegrationDelegation(
            proto = requiredNumber(json, "proto"),
            ownerId = requiredText(json, "owner_id"),
            apiKeyId = requiredText(json, "api_key_id"),
            delegateVersion = requiredNumber(json, "delegate_version"),
            ownerKeyVersion = requiredNumber(json, "owner_key_version"),
            signPK = requiredText(json, "sign_pk"),
            encPK = requiredText(json, "enc_pk"),
            validFrom = requiredNumber(json, "valid_from"),
            validUntil = requiredNumber(json, "valid_until"),
            ownerSignature = requiredText(json, "owner_signature")
        )

        private fun requiredNumber(json: JsonObject, name: String): Long =
            integer(json.get(name)) ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")

        /**
         * Numbers are rejected here even though Gson's asString would convert them to text.
         */
        private fun requiredText(json: JsonObject, name: String): String {
            val element = json.get(name)
            return if (element?.isJsonPrimitive == true && element.asJsonPrimitive.isString) {
                element.asString
            } else {
                throw E2EEEnvelopeException("invalid_e2ee_envelope")
            }
        }

        // Each field is written as a 4-byte length prefix followed by its UTF-8 bytes.
        fun canonicalFields(fields: List<String>): ByteArray {
            val output = ByteArrayOutputStream()
            // use closes and flushes the stream before the buffer is read.
            DataOutputStream(output).use { data ->
                fields.forEach { field ->
                    val bytes = field.toByteArray(StandardCharsets.UTF_8)
                    // Lengths count UTF-8 bytes, not characters, and are written big-endian. For
                    // example, "é" becomes 00 00 00 02 C3 A9.
                    data.writeInt(bytes.size)
                    data.write(bytes)
                }
            }
            return output.toByteArray()
        }

        /**
         * A null delegation throws IllegalArgumentException. Appending the delegation fields and
         * owner signature binds the envelope to exactly one delegation.
         */
        fun envelopeCanonical(value: E2EEEnvelopeV1): ByteArray {
            val delegation = requireNotNull(value.delegation)
            return canonicalFields(
                listOf(
                    "yino-e2ee-envelope-v2",
                    value.proto.toString(),
                    value.messageId,
                    value.fromId,
                    value.toId,
                    value.kind,
                    value.createdAt.toString(),
                    value.senderKeyVersion.toString(),
                    value.recipientKeyVersion.toString(),
                    value.nonce,
                    value.ciphertext
                ) + delegation.fields + delegation.ownerSignature
            )
        }
    }
}
