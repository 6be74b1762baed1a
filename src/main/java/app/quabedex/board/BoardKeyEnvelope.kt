/*
 * Wraps an encrypted envelope that carries a board session key and is bound to a group roster.
 * parse checks the raw JSON and its roster proof against the session metadata, environment and
 * recipient, then builds the instance. The instance's rawDigest is the SHA-256 hex of the raw
 * text. open later finds the sender and recipient in a roster node, checks that the local identity
 * is that recipient, and decrypts through E2EEEnvelope.openAuthenticated with replay enforcement.
 * Both paths let through only E2EEEnvelopeException or cancellation.
 */
package app.quabedex.board

import app.quabedex.security.E2EEEnvelope
import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.E2EEEnvelopeV1
import app.quabedex.security.GroupRoster
import app.quabedex.security.GroupRosterContext
import app.quabedex.security.GroupRosterJSON
import app.quabedex.security.GroupRosterOwnerProofVerifier
import app.quabedex.security.GroupRosterProofWire
import app.quabedex.security.GroupRosterReadArtifact
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.SessionBinding
import app.quabedex.security.SodiumBox
import com.google.gson.Gson
import java.security.MessageDigest
import java.util.concurrent.CancellationException

/**
 * The constructor is private, so every instance comes from parse after its checks.
 */
class BoardKeyEnvelope private constructor(
    private val encoded: String,
    private val value: E2EEEnvelopeV1,
    override val context: GroupRosterContext,
    override val objectId: Long
) : GroupRosterReadArtifact {
    override val artifactKind = GroupRosterReadArtifact.Kind.BOARD
    override val rawDigest: String
    override val messageId get() = value.messageId

    data class Metadata(
        val sessionId: Long,
        val groupId: Long,
        val epoch: Long,
        val keyContext: String,
    )

    init {
        val digest = MessageDigest.getInstance("SHA-256").digest(encoded.toByteArray(Charsets.UTF_8))
        /**
         * Each byte becomes two lowercase hex digits, giving 64 characters; the 0xff mask stops
         * negative bytes from sign-extending, so byte -1 becomes "ff".
         */
        rawDigest = digest.joinToString("") { b -> "%02x".format(b.toInt() and 0xff) }
    }

    fun open(
        node: GroupRoster,
        own: IdentityPublicKey,
        openBox: (SodiumBox, IdentityPublicKey) -> ByteArray,
    ): ByteArray {
        val keys = _checked {
            // Fails when no owner-proof verifier can be built for this roster and context.
            val verifier = GroupRosterOwnerProofVerifier.create(node, context) ?: _invalid()
            val sender = node.members.firstOrNull { it.safeId == value.fromId } ?: _invalid()
            val recipient = node.members.firstOrNull { it.safeId == value.toId } ?: _invalid()
            // The local identity must be exactly the recipient listed in the roster.
            if (!own.isValidFor(recipient.safeId) || own.keyVersion != recipient.keyVersion ||
                own.signPK != recipient.signPK || own.encPK != recipient.encPK) _invalid()
            // The sender key comes only from the roster entry, with revokedAt set to 0 and a
            // fingerprint built from its signing and encryption keys.
            val senderKey = IdentityPublicKey(
                safeId = sender.safeId,
                signPK = sender.signPK,
                encPK = sender.encPK,
                bundle = "yino-key-v1:${sender.signPK}:${sender.encPK}",
                keyVersion = sender.keyVersion,
                updatedAt = 0,
            )
            // openBox gets each box with the roster-derived sender key; if the result's e is not a
            // ByteArray, the cast error becomes an invalid envelope through _checked.
            E2EEEnvelope.openAuthenticated(
                encodedEnvelope = encoded,
                expectedKind = value.kind,
                expectedFromId = value.fromId,
                expectedToId = value.toId,
                senderIdentity = senderKey,
                ownIdentity = own,
                enforceReplayLedger = true,
                groupRosterVerifier = verifier,
                envelopeHandler = { openBox(it, senderKey) }
            ).second
        }
        return keys
    }

    companion object {
        // Lets envelope errors and cancellation through and turns any other failure into an invalid envelope.
        private inline fun <T> _checked(block: () -> T): T = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: E2EEEnvelopeException) {
            throw e
        } catch (e: Exception) {
            _invalid()
        }

        private fun _invalid(): Nothing { throw E2EEEnvelopeException("invalid_e2ee_envelope") }

        fun parse(encoded: String, metadata: Metadata, environment: String, recipientId: String): BoardKeyEnvelope = _checked {
            val artifactId = BoardKeyRing.kind(metadata.sessionId, metadata.epoch)
            // The group ID must lie between 1 and 2^53−1, the largest integer JSON numbers hold
            // exactly.
            if (metadata.groupId !in 1L..9_007_199_254_740_991L) _invalid()
            // For session 42 the context must be "session:42", unless SessionBinding accepts it as
            // a draft context.
            if (metadata.keyContext != "session:${metadata.sessionId}" && !SessionBinding.validDraftContext(metadata.keyContext)) _invalid()
            val map = GroupRosterJSON.fields(encoded, 48 * 1024, true)
            val proof = GroupRosterProofWire.proof(map["roster_proof"] as? String ?: _invalid())
            val context = proof.context
            // from_id and message_id must match the proof. to_id in both the envelope and the
            // proof must be the caller's recipient. The proof context must name this environment,
            // group, purpose, session, epoch and key context. Any delegation, acceptance,
            // revocation or authorization field rejects the envelope.
            if (GroupRosterProofWire.number(map, "proto") != 1L ||
                GroupRosterProofWire.text(map, "kind") != artifactId ||
                GroupRosterProofWire.text(map, "from_id") != proof.fromId || GroupRosterProofWire.text(map, "to_id") != recipientId ||
                proof.toId != recipientId || GroupRosterProofWire.text(map, "message_id") != proof.messageId ||
                context.environment != environment || context.groupId != metadata.groupId || context.purpose != "board_session_key" ||
                context.objectId != metadata.sessionId || context.keyEpoch != metadata.epoch ||
                context.keyContext != metadata.keyContext || listOf("delegation", "accepted_at", "revoked_at", "roster_authorization").any(map::containsKey)) _invalid()
            // The raw text is parsed again with Gson into the typed envelope, and the session ID
            // becomes objectId.
            BoardKeyEnvelope(encoded, Gson().fromJson(encoded, E2EEEnvelopeV1::class.java), context, metadata.sessionId)
        }
    }
}
