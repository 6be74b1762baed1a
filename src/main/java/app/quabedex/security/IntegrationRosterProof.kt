/*
 * Holds a roster proof that is also tied to an integration authorization hash. parse reads the
 * wire text with a fixed set of nine keys, builds the proof and rejects it unless isValid passes.
 * base rebuilds the plain GroupRosterProof from the shared fields so its own validity rules can be
 * reused. canonical gives the field list that the delegate signs.
 */
package app.quabedex.security

import com.google.gson.annotations.SerializedName

/** Version 2 roster proof that is also bound to an integration authorization hash. */
data class IntegrationRosterProof(val context: GroupRosterContext,
    @SerializedName("from_id") val fromId: String,
    @SerializedName("to_id") val toId: String,
    @SerializedName("message_id") val messageId: String,
    @SerializedName("sender_key_version") val senderKeyVersion: Long,
    @SerializedName("recipient_key_version") val recipientKeyVersion: Long,
    @SerializedName("envelope_hash") val envelopeHash: String,
    val signature: String,
    @SerializedName("authorization_hash") val authorizationHash: String) {
    /**
     * Built anew on every access; authorizationHash is left out, so the base checks never see it.
     */
    val base get() = GroupRosterProof(
        context,
        fromId,
        toId,
        messageId,
        senderKeyVersion,
        recipientKeyVersion,
        envelopeHash,
        signature
    )

    /**
     * A proof is valid only when both the base proof is valid and authorizationHash passes the
     * roster hash check.
     */
    fun isValid() = base.isValid && GroupRoster.validHash(authorizationHash)
    /**
     * Order matters: a label, then the context fields, then the proof fields in a fixed order. The
     * signature is left out because it is computed over this list, and reordering fields would
     * break every existing signature.
     */
    val canonical get() = IntegrationDelegation.canonicalFields(
        listOf("yino-group-roster-proof-v2") + context.canonicalFields + listOf(
            fromId, toId, messageId, senderKeyVersion.toString(),
            recipientKeyVersion.toString(), envelopeHash, authorizationHash
        )
    )

    companion object {
        // Throws if a required key is missing, a value cannot be read, or the built proof fails
        // isValid.
        fun parse(raw: String): IntegrationRosterProof = GroupRosterProofWire.fields(raw,
            setOf(
                "context",
                "from_id",
                "to_id",
                "message_id",
                "sender_key_version",
                "recipient_key_version",
                "envelope_hash",
                "signature",
                "authorization_hash"
            )
        ).let { value ->
            fun text(key: String) = GroupRosterProofWire.text(value, key)
            fun number(key: String) = GroupRosterProofWire.number(value, key)
            IntegrationRosterProof(
                GroupRosterProofWire.context(requireNotNull(value["context"])),
                text("from_id"),
                text("to_id"),
                text("message_id"),
                number("sender_key_version"),
                number("recipient_key_version"),
                text("envelope_hash"),
                text("signature"),
                text("authorization_hash")
            ).also { require(it.isValid()) }
        }
    }
}
