/*
 * Holds one end-to-end encrypted message envelope: routing ids, key versions, nonce, ciphertext
 * and signature, plus optional delegation, timestamps and roster proofs that default to null.
 * Signature is the only var, so it can be reassigned after construction while every other field
 * stays fixed.
 */
package app.quabedex.security

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Gson uses E2EEEnvelopeRosterCoding for this class instead of reflective field mapping, so the
 * SerializedName keys below apply only insofar as that adapter reads them.
 */
@JsonAdapter(E2EEEnvelopeRosterCoding::class)
data class E2EEEnvelopeV1(
    val proto: Long,
    @SerializedName("message_id") val messageId: String,
    @SerializedName("from_id") val fromId: String,
    @SerializedName("to_id") val toId: String,
    val kind: String,
    @SerializedName("created_at") val createdAt: Long,
    @SerializedName("sender_key_version") val senderKeyVersion: Long,
    @SerializedName("recipient_key_version") val recipientKeyVersion: Long,
    val nonce: String,
    val ciphertext: String,
    var signature: String,
    val delegation: IntegrationDelegation? = null,
    @SerializedName("accepted_at") val acceptedAt: Long? = null,
    @SerializedName("revoked_at") val revokedAt: Long? = null,
    @SerializedName("roster_proof") val rosterProof: GroupRosterProof? = null,
    val delegateRosterProof: IntegrationRosterProof? = null,
    @SerializedName("roster_authorization") val rosterAuthorization: IntegrationRosterAuthorization? = null
)
