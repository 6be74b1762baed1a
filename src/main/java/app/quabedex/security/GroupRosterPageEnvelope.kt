/*
 * Wraps a group-roster page or notification envelope. `parse` checks the raw JSON against delivery
 * metadata and an embedded roster proof, and builds the object only when every field agrees.
 * `open` later checks the sender and recipient against a roster node, then hands decryption to
 * `E2EEEnvelope.openAuthenticated`. The original JSON string is kept and reused for both the
 * digest and the authenticated open, so the checked bytes are the received bytes. Call `parse`
 * first; `open` then needs a roster snapshot and the caller's own key.
 */
package app.quabedex.security

import app.quabedex.models.GroupRole
import app.quabedex.models.wire
import com.google.gson.Gson
import java.security.MessageDigest

class GroupRosterPageEnvelope private constructor(
    private val encoded: String,
    private val value: E2EEEnvelopeV1,
    override val context: GroupRosterContext,
    override val objectId: Long,
) : GroupRosterReadArtifact {
    override val artifactKind = GroupRosterReadArtifact.Kind.PAGE
    /** The page id (metadata.pageId, kept as the object id). */
    val pageId: Long get() = objectId
    override val messageId: String get() = value.messageId
    /**
     * Lowercase hex SHA-256 of the UTF-8 bytes, computed once at construction; the `and 0xff` mask
     * maps a signed byte such as -1 to "ff" rather than a negative value.
     */
    override val rawDigest = MessageDigest.getInstance("SHA-256").digest(encoded.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it.toInt() and 0xff) }
    /**
     * Each read returns a fresh data-class copy, not the stored instance.
     */
    val envelope: E2EEEnvelopeV1 get() = value.copy()

    data class Metadata(val pageId: Long, val groupId: Long, val type: Long, val delivery: Long, val proto: Long, val fromId: String)

    /**
     * Every rejection goes through `_invalid`. That covers: no verifier for this node and context,
     * a sender missing or below admin, a missing recipient, or an own key that differs from the
     * recipient entry in validity, version, signPK or encPK.
     */
    fun open(node: GroupRoster, ownKey: IdentityPublicKey, openBox: (SodiumBox, IdentityPublicKey) -> ByteArray): Pair<E2EEEnvelopeV1, ByteArray> {
        val verifier = GroupRosterOwnerProofVerifier.create(node, context) ?: _invalid()
        // The sender must be a roster member with at least admin rights.
        val sender = node.members.firstOrNull {
            it.safeId == value.fromId &&
                it.role >= GroupRole.ADMIN.wire
        } ?: _invalid()
        val recipient = node.members.firstOrNull { it.safeId == value.toId } ?: _invalid()
        // Our own key must match the recipient's roster entry exactly.
        if (!ownKey.isValidFor(recipient.safeId) ||
            ownKey.keyVersion != recipient.keyVersion ||
            ownKey.signPK != recipient.signPK ||
            ownKey.encPK != recipient.encPK
        ) _invalid()
        // The trusted sender key is built from the roster entry, not from envelope fields, so
        // authenticity rests on the roster.
        val authenticity = IdentityPublicKey(
            sender.safeId,
            sender.signPK,
            sender.encPK,
            "yino-key-v1:${sender.signPK}:${sender.encPK}",
            sender.keyVersion,
            0L,
        )
        // The `openBox` lambda pins the caller's box opener to the roster-derived sender key
        // rather than to anything inside the box.
        return E2EEEnvelope.openAuthenticated(
            encodedEnvelope = encoded,
            expectedKind = value.kind,
            expectedFromId = value.fromId,
            expectedToId = value.toId,
            senderIdentity = authenticity,
            ownIdentity = ownKey,
            enforceReplayLedger = true,
            groupRosterVerifier = verifier,
            envelopeHandler = { openBox(it, authenticity) },
        )
    }

    companion object {
        /**
         * Returning `Nothing` lets this sit after an elvis or an `if`; every failure shares one
         * message, so callers cannot tell which check failed.
         */
        private fun _invalid(): Nothing = throw E2EEEnvelopeException("invalid_e2ee_envelope")

        /**
         * Returns null only when no roster_proof field exists; any other mismatch throws.
         */
        fun parse(
            encoded: String,
            metadata: Metadata,
            environment: String,
            recipientId: String,
        ): GroupRosterPageEnvelope? {
            val proofs = GroupRosterJSON.fields(encoded, 49_152, false, "roster_proof")
            val rawProof = proofs["roster_proof"] ?: return null
            GroupRosterJSON.fields(encoded, 49_152, true)
            val proof = GroupRosterProofWire.proof(rawProof)
            val value = Gson().fromJson(encoded, E2EEEnvelopeV1::class.java)
            val context = proof.context
            // Delivery 1 gives "notification" and 0 gives "page"; any other delivery value is
            // rejected below.
            val purpose = if (metadata.delivery == 1L) "notification" else "page"
            // All conditions must hold together. The proof context must have objectId 0, keyEpoch
            // 0 and an empty keyContext. A self-addressed envelope (fromId equal to toId) must use
            // context.referenceId as its messageId. The proof must carry no delegation,
            // accepted_at or revoked_at field.
            if (!(metadata.proto == 1L &&
                metadata.pageId in 1 until 9_007_199_254_740_992L &&
                metadata.groupId in 1 until 9_007_199_254_740_992L &&
                metadata.type in 1..2 &&
                metadata.delivery in 0..1 &&
                value.proto == 1L &&
                value.fromId == metadata.fromId &&
                value.toId == recipientId &&
                proof.fromId == value.fromId &&
                proof.toId == value.toId &&
                proof.messageId == value.messageId &&
                context.environment == environment &&
                context.groupId == metadata.groupId &&
                context.purpose == purpose &&
                context.objectId == 0L &&
                context.keyContext.isEmpty() &&
                context.keyEpoch == 0L &&
                context.referenceAuthorId == metadata.fromId &&
                (value.fromId != value.toId || value.messageId == context.referenceId) &&
                listOf("delegation", "accepted_at", "revoked_at").none(proofs::containsKey) &&
                PageBinding.expectedKind(encoded, purpose) == value.kind)
            ) _invalid()
            // When a binding parses, its mode must equal metadata.type and its root must equal
            // context.referenceId; a null binding skips this check.
            PageBinding.parse(value.kind, purpose)?.let {
                if (it.mode != metadata.type || it.root != context.referenceId) _invalid()
            }
            // objectId comes from metadata.pageId, since context.objectId was required to be 0.
            return GroupRosterPageEnvelope(encoded, value, context, metadata.pageId)
        }
    }
}
