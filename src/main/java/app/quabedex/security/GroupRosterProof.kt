/*
 * Defines the roster proof carried in page envelopes. `canonical` yields the byte string the
 * signature covers, `isValid` checks field formats and ranges, and `hash` digests an envelope for
 * comparison with envelopeHash. No signature is verified here.
 */
package app.quabedex.security

import com.google.gson.annotations.SerializedName
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException

data class GroupRosterProof(
    val context: GroupRosterContext,
    @SerializedName("from_id") val fromId: String,
    @SerializedName("to_id") val toId: String,
    @SerializedName("message_id") val messageId: String,
    @SerializedName("sender_key_version") val senderKeyVersion: Long,
    @SerializedName("recipient_key_version") val recipientKeyVersion: Long,
    @SerializedName("envelope_hash") val envelopeHash: String,
    val signature: String,
) {
    /**
     * Recomputed on each access; the label comes first, then context fields, then the proof fields
     * in fixed order with versions as decimal strings, so any reordering changes the bytes.
     */
    val canonical: ByteArray
        get() = IntegrationDelegation.canonicalFields(
            listOf("yino-group-roster-proof-v1") +
                context.canonicalFields +
                listOf(
                    fromId,
                    toId,
                    messageId,
                    senderKeyVersion.toString(),
                    recipientKeyVersion.toString(),
                    envelopeHash,
                ),
        )

    /**
     * Key versions must lie in 1 until 9_007_199_254_740_992, so 0 fails; the signature must
     * decode through `IntegrationDelegation.base64` with 64 as its size argument.
     */
    val isValid: Boolean
        get() = context.isValid && GroupRosterContext.validSafeId(fromId) &&
            GroupRosterContext.validSafeId(toId) &&
            GroupRosterContext.validMessageId(messageId) &&
            senderKeyVersion in 1 until 9_007_199_254_740_992L &&
            recipientKeyVersion in 1 until 9_007_199_254_740_992L &&
            GroupRoster.validHash(envelopeHash) &&
            IntegrationDelegation.base64(signature, 64) != null

    companion object {
        const val MAX_BYTES = 4_096

        @Throws(IOException::class)
        fun hash(envelope: E2EEEnvelopeV1): String {
            // Each part gets a big-endian four-byte length before its bytes: a 5-byte part is
            // written as 00 00 00 05 followed by the 5 bytes, so the boundaries between parts stay
            // fixed.
            val buffer = ByteArrayOutputStream()
            // Each part is written length-prefixed so the concatenation is unambiguous.
            DataOutputStream(buffer).use { output ->
                listOf(
                    "yino-group-roster-envelope-v1".toByteArray(Charsets.UTF_8),
                    E2EEEnvelope.canonical(envelope),
                    envelope.signature.toByteArray(Charsets.UTF_8),
                ).forEach { part ->
                    output.writeInt(part.size)
                    output.write(part)
                }
            }
            // Produces 64 lowercase hex characters from the 32-byte digest.
            return SodiumCrypto.sha256(buffer.toByteArray()).joinToString("") { "%02x".format(it.toInt() and 0xff) }
        }
    }
}
