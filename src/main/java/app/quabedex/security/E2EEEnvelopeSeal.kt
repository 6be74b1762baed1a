/*
 * The end-to-end envelope (proto 1): the payload travels inside an inner record (E2EEInnerV1,
 * JSON) that is crypto_box-sealed from the sender's box key to one recipient's box key. The outer
 * fields plus nonce and ciphertext are signed (Ed25519) by the sender over `canonical`; a group
 * send adds a roster proof, signed over the envelope hash. Opening checks every outer field
 * against what the caller expects, the signature, the roster proof when a verifier is given, and
 * that the inner record repeats the outer fields.
 */
package app.quabedex.security

import com.google.gson.Gson
import java.security.MessageDigest

object E2EEEnvelope {
    internal const val PROTO = 1L
    private val gson = Gson()

    /** Process-wide record of opened messages: sender and message id to the envelope digest. */
    private val replayLedger = HashMap<String, String>()

    /** The bytes the sender signs: every outer field but the signature, length-prefixed. */
    fun canonical(envelope: E2EEEnvelopeV1): ByteArray {
        if (envelope.delegation != null) return IntegrationDelegation.envelopeCanonical(envelope)
        return IntegrationDelegation.canonicalFields(
            listOf(
                "yino-e2ee-envelope-v1",
                envelope.proto.toString(),
                envelope.messageId,
                envelope.fromId,
                envelope.toId,
                envelope.kind,
                envelope.createdAt.toString(),
                envelope.senderKeyVersion.toString(),
                envelope.recipientKeyVersion.toString(),
                envelope.nonce,
                envelope.ciphertext,
            )
        )
    }

    /**
     * Seals [payload] from [sender] (the local key) to [recipient]. [box] encrypts with the local
     * secret, [sign] signs with it; with a roster [context] the envelope carries a roster proof.
     */
    fun sealAuthenticated(
        payload: ByteArray,
        kind: String,
        messageId: String,
        createdAt: Long,
        sender: IdentityPublicKey,
        recipient: IdentityPublicKey,
        context: GroupRosterContext?,
        box: (ByteArray) -> SodiumBox,
        sign: (ByteArray) -> ByteArray,
    ): E2EEEnvelopeV1 {
        val inner = E2EEInnerV1(PROTO, messageId, sender.safeId, recipient.safeId, kind, createdAt, SodiumCrypto.b64(payload), context)
        val sealed = box(gson.toJson(inner).toByteArray(Charsets.UTF_8))
        val envelope = E2EEEnvelopeV1(
            proto = PROTO,
            messageId = messageId,
            fromId = sender.safeId,
            toId = recipient.safeId,
            kind = kind,
            createdAt = createdAt,
            senderKeyVersion = sender.keyVersion,
            recipientKeyVersion = recipient.keyVersion,
            nonce = sealed.nonce,
            ciphertext = sealed.ciphertext,
            signature = "",
        )
        envelope.signature = SodiumCrypto.b64(sign(canonical(envelope)))
        if (context == null) return envelope
        val unsigned = GroupRosterProof(
            context, envelope.fromId, envelope.toId, messageId,
            envelope.senderKeyVersion, envelope.recipientKeyVersion, GroupRosterProof.hash(envelope), "",
        )
        return envelope.copy(rosterProof = unsigned.copy(signature = SodiumCrypto.b64(sign(unsigned.canonical))))
    }

    /**
     * Opens an envelope addressed to [ownIdentity] from [senderIdentity]; [envelopeHandler] opens
     * the box with the local secret. Returns the envelope and the payload; every refusal is an
     * [E2EEEnvelopeException].
     */
    @Throws(E2EEEnvelopeException::class)
    fun openAuthenticated(
        encodedEnvelope: String,
        expectedKind: String,
        expectedFromId: String,
        expectedToId: String,
        senderIdentity: IdentityPublicKey,
        ownIdentity: IdentityPublicKey,
        enforceReplayLedger: Boolean,
        groupRosterVerifier: GroupRosterOwnerProofVerifier?,
        envelopeHandler: (SodiumBox) -> ByteArray,
    ): Pair<E2EEEnvelopeV1, ByteArray> {
        val value = parse(encodedEnvelope)
        val signature = IntegrationDelegation.base64(value.signature, 64) ?: invalid()
        if (value.proto != PROTO || value.delegation != null ||
            value.kind != expectedKind || value.fromId != expectedFromId || value.toId != expectedToId ||
            senderIdentity.safeId != value.fromId || ownIdentity.safeId != value.toId ||
            value.senderKeyVersion != senderIdentity.keyVersion || value.recipientKeyVersion != ownIdentity.keyVersion ||
            !SodiumCrypto.verify(signature, canonical(value), SodiumCrypto.decode64(senderIdentity.signPK))
        ) invalid()
        if (groupRosterVerifier != null) {
            val proof = value.rosterProof ?: invalid()
            if (!groupRosterVerifier.verify(proof, value)) invalid()
        }
        val payload = openInner(value, envelopeHandler(SodiumBox(value.nonce, value.ciphertext)))
        if (enforceReplayLedger) {
            val digest = MessageDigest.getInstance("SHA-256").digest(encodedEnvelope.toByteArray(Charsets.UTF_8))
            val seen = synchronized(replayLedger) {
                replayLedger.getOrPut("${value.fromId}\u0000${value.messageId}") { SodiumCrypto.b64(digest) }
            }
            // The same message id under other bytes is a replayed or forged copy.
            if (seen != SodiumCrypto.b64(digest)) throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        return value to payload
    }

    @Throws(E2EEEnvelopeException::class)
    internal fun parse(encoded: String): E2EEEnvelopeV1 = try {
        gson.fromJson(encoded, E2EEEnvelopeV1::class.java) ?: invalid()
    } catch (e: E2EEEnvelopeException) {
        throw e
    } catch (e: Exception) {
        throw E2EEEnvelopeException("invalid_e2ee_envelope", e)
    }

    /** The inner record must repeat the outer fields (and the roster context of the proof). */
    private fun openInner(value: E2EEEnvelopeV1, plain: ByteArray): ByteArray {
        val inner = try {
            gson.fromJson(String(plain, Charsets.UTF_8), E2EEInnerV1::class.java)
        } catch (e: Exception) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope", e)
        } finally {
            plain.fill(0)
        }
        if (inner == null || inner.proto != value.proto || inner.messageId != value.messageId ||
            inner.fromId != value.fromId || inner.toId != value.toId || inner.kind != value.kind ||
            inner.createdAt != value.createdAt || inner.roster != value.rosterProof?.context
        ) invalid()
        return try {
            SodiumCrypto.decode64(inner.payload)
        } catch (e: Exception) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope", e)
        }
    }

    private fun invalid(): Nothing = throw E2EEEnvelopeException("invalid_e2ee_envelope")
}
