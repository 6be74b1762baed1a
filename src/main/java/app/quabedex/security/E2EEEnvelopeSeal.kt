/*
 * The end-to-end envelope (proto 1): the payload travels inside an inner record (E2EEInnerV1,
 * JSON) that is crypto_box-sealed from the sender's box key to one recipient's box key. The outer
 * fields plus nonce and ciphertext are signed (Ed25519) by the sender over `canonical`; a group
 * send adds a roster proof, signed over the envelope hash. Opening checks every outer field
 * against what the caller expects, the signature, the roster proof when a verifier is given, and
 * that the inner record repeats the outer fields.
 */
package app.quabedex.security

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import com.google.gson.Gson
import java.security.MessageDigest
import java.util.UUID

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

    // The members wired to the app: the own key is IdentityKeyMgr's, a peer's key is the one
    // ContactKeyTrustStore holds after observePeers fetched, observed and planned it.

    /** Group envelopes: the JSON object of recipient to envelope, and who was left out. */
    class GroupEnvelopes(val envelopes: String, val omitted: List<RosterEntry>, val missing: List<String>)

    private fun auth(): AuthSession = AuthMgr.session ?: throw E2EEEnvelopeException("not_logged_in")

    /** Fetches, observes and plans the recipients' keys (ObservePeers.kt) under the signed-in session. */
    suspend fun observePeers(recipients: List<String>, stillLive: () -> Boolean, group: Boolean) =
        app.quabedex.security.observePeers(recipients, stillLive, auth(), "message", group)

    /** Every peer must hold a trusted key: an untrusted one waits for the prompt (RequireTrustedPeers.kt). */
    suspend fun requireTrustedPeers(recipients: List<String>, stillLive: () -> Boolean): Any? =
        app.quabedex.security.requireTrustedPeers(recipients, stillLive, auth())

    /** Seals [plaintext] for every recipient (the sender too, when listed). */
    suspend fun make(plaintext: ByteArray, kind: String, recipients: List<String>): String =
        makeLate(kind, recipients) { plaintext }

    /** As [make], but the payload is built only after the recipients' keys are verified. */
    suspend fun makeLate(kind: String, recipients: List<String>, latePayload: suspend () -> ByteArray): String {
        val auth = auth()
        observePeers(recipients, { AuthMgr.session === auth }, false)
        val payload = latePayload()
        return gson.toJson(sealEach(payload, recipients.distinct(), auth, null, { kind }, { bytes, _ -> bytes }))
    }

    /**
     * Seals to the recipients whose keys can be used, each with its own kind and payload; the
     * others are left out. Returns the envelopes and the request fields naming those left out.
     */
    suspend fun makePartial(
        plaintext: ByteArray,
        kind: String,
        recipients: List<String>,
        kindFor: (String) -> String = { kind },
        payloadFor: (ByteArray, String) -> ByteArray = { bytes, _ -> bytes },
    ): Pair<String, Map<String, String>> {
        val auth = auth()
        observePeers(recipients, { AuthMgr.session === auth }, true)
        val (send, omitted) = usable(recipients.distinct(), auth, null)
        val sealed = gson.toJson(sealEach(plaintext, send, auth, null, kindFor, payloadFor))
        return sealed to if (omitted.isEmpty()) emptyMap() else mapOf("e2ee_omitted" to gson.toJson(omitted))
    }

    /** Seals to the group's recipients whose keys match the roster; the others are omitted. */
    suspend fun makeGroupEnvelopes(
        plaintext: ByteArray,
        kind: String,
        recipients: List<String>,
        rosterKeys: SessionRosterKeys? = null,
    ): GroupEnvelopes {
        val auth = auth()
        observePeers(recipients, { AuthMgr.session === auth }, true)
        rosterKeys?.validate()
        val ids = recipients.distinct()
        val missing = ids.filter { it != auth.safeId && ContactKeyTrustStore.currentKey(it) == null }
        val (send, omitted) = usable(ids - missing.toSet(), auth, rosterKeys)
        return GroupEnvelopes(gson.toJson(sealEach(plaintext, send, auth, null, { kind }, { bytes, _ -> bytes })), omitted, missing)
    }

    /** Splits ids into those whose key may be sealed to and those left out with the reason. */
    private fun usable(ids: List<String>, auth: AuthSession, rosterKeys: SessionRosterKeys?): Pair<List<String>, List<RosterEntry>> {
        val omitted = ids.filter { it != auth.safeId }.mapNotNull { id ->
            val key = ContactKeyTrustStore.currentKey(id) ?: return@mapNotNull RosterEntry(id, E2EE_RECIPIENT_KEY_MISSING)
            val status = ContactKeyTrustStore.status(id, key)
            when {
                rosterKeys != null && !rosterKeys.matches(key) -> RosterEntry(id, "group_roster_conflict")
                status is ContactKeyTrustStatus.Anomaly || status == ContactKeyTrustStatus.StorageFull ||
                    status == ContactKeyTrustStatus.StorageUnavailable || status == ContactKeyTrustStatus.StorageRetry ->
                    RosterEntry(id, untrustedSenderCode(status))
                else -> null
            }
        }
        val out = omitted.map { it.safeId }.toSet()
        return ids.filterNot { it in out } to omitted
    }

    private fun sealEach(
        payload: ByteArray,
        ids: List<String>,
        auth: AuthSession,
        context: GroupRosterContext?,
        kindFor: (String) -> String,
        payloadFor: (ByteArray, String) -> ByteArray,
    ): Map<String, E2EEEnvelopeV1> {
        val own = IdentityKeyMgr.publicKey.value?.takeIf { it.safeId == auth.safeId }
            ?: throw E2EEEnvelopeException(E2EE_OWN_KEY_MISSING)
        val createdAt = PageBindingClock.sendNow()
        return ids.associateWith { id ->
            val key = if (id == own.safeId) own else ContactKeyTrustStore.currentKey(id)?.takeIf { it.isValidFor(id) }
                ?: throw E2EEEnvelopeException(E2EE_RECIPIENT_KEY_MISSING, missingPeers = listOf(id))
            // The own copy of a bound kind carries the binding's root as its message id: only so
            // does PageBinding.expectedKind accept a self-addressed bound envelope.
            val root = PageBinding.parse(kindFor(id), kindFor(id).substringBefore("_v2:")).takeIf { id == own.safeId }?.root
            sealAuthenticated(
                payloadFor(payload, id), kindFor(id), root ?: UUID.randomUUID().toString().lowercase(), createdAt,
                own, key, context, { IdentityKeyMgr.box(it, key) }, IdentityKeyMgr::sign,
            )
        }
    }

    /** The key [fromId] sealed with: the own key, or the peer's key as long as it is pinned. */
    private fun senderKey(own: IdentityPublicKey, fromId: String): IdentityPublicKey {
        if (fromId == own.safeId) return own
        val key = ContactKeyTrustStore.currentKey(fromId)
        val status = ContactKeyTrustStore.status(fromId, key)
        if (key == null || !senderKeyPinned(status)) throw E2EEEnvelopeException(untrustedSenderCode(status))
        return key
    }

    /** Opens an envelope sent to the signed-in user by [fromId] and returns the payload. */
    fun open(encoded: String, kind: String, fromId: String): ByteArray = openValue(encoded, kind, fromId).second

    /**
     * Opens and returns the envelope with its payload. A delegated (proto 2) envelope needs its
     * [delegationHistory]; such envelopes are refused here.
     */
    fun openValue(
        encoded: String,
        kind: String,
        fromId: String,
        delegationHistory: IntegrationDelegationHistory? = null,
        allowFutureEnvelopeSkew: Boolean = false,
    ): Pair<E2EEEnvelopeV1, ByteArray> {
        val own = IdentityKeyMgr.publicKey.value ?: throw E2EEEnvelopeException(E2EE_OWN_KEY_MISSING)
        val sender = senderKey(own, fromId)
        return openAuthenticated(encoded, kind, fromId, own.safeId, sender, own, true, null) {
            IdentityKeyMgr.openBox(it, sender)
        }
    }

    /** As [openValue], in the shape the page reader keeps (opened with the current own key). */
    fun openChecked(
        encoded: String,
        kind: String,
        fromId: String,
        delegationHistory: IntegrationDelegationHistory?,
        allowFutureEnvelopeSkew: Boolean,
    ): E2EEOpened = openValue(encoded, kind, fromId, delegationHistory, allowFutureEnvelopeSkew)
        .let { (envelope, payload) -> E2EEOpened(envelope, payload, false) }
}
