/*
 * Runs a two-party handshake between nearby peers, using signatures and a tagged key agreement,
 * and then seals and opens numbered media records with the derived keys. One instance serves one
 * link. The caller calls opening() once, passes every inbound record to receive(), and sends the
 * records in each Result in order; after READY it uses mediaRecord() and receive() for media. The
 * stage only moves OFFER, PROOF, FINISH, READY. Any exception from a public method closes the
 * instance for good. Version 4 is what opening() sends, and a version 3 offer is accepted only by
 * a responder and only for peers that allowLegacy approves.
 */
package app.quabedex.security

import android.os.SystemClock

/**
 * sign must return a 64-byte signature or proof() fails. permittedKey maps a peer id to its
 * expected 32-byte signing key, or null to reject it. now defaults to a monotonic clock. crypto0
 * and existing are mutually exclusive. onV4Ready fires once, when a version 4 handshake reaches
 * READY.
 */
class NearbyHandshake(
    purpose: Purpose,
    context: String,
    epoch: Long,
    val role: Role,
    peerId: String,
    rendezvousSecret: ByteArray,
    private val sign: (ByteArray) -> ByteArray,
    private val permittedKey: (String) -> ByteArray?,
    private val now: () -> Long = SystemClock::elapsedRealtime,
    existing: SodiumKeyPair? = null,
    challenge: ByteArray? = null,
    crypto0: NearbyLinkCrypto? = null,
    private val allowLegacy: (String) -> Boolean,
    private val onV4Ready: (String) -> Unit = {},
) {
    enum class Role(val wire: Int) {
        INITIATOR(1),
        RESPONDER(2),
    }

    enum class Purpose(val wire: Int) {
        PTT(1),
        LOCATION(2),
    }

    data class Offer(
        val purpose: Purpose,
        val context: String,
        val epoch: Long,
        val role: Role,
        val peerId: String,
        val challenge: ByteArray,
        val publicKey: ByteArray,
    )

    // outgoing holds records to send in list order. media is set only for a decrypted media
    // record.
    data class Result(
        val outgoing: List<ByteArray> = emptyList(),
        val media: ByteArray? = null,
    )

    enum class Stage { OFFER, PROOF, FINISH, READY, CLOSED }

    val localId = peerId

    // Volatile lets unsynchronized readers see the latest stage, while only synchronized methods
    // change it.
    @Volatile
    var stage = Stage.OFFER
        private set

    internal val local: Offer
    private val crypto: NearbyLinkCrypto
    // Captured once, so the whole handshake must finish within HANDSHAKE_TIMEOUT_MS of
    // construction, not of opening(). For example, if it is built at 1000 ms, any non-READY call
    // at 6001 ms fails with "expired".
    private val startedAt = now()
    // Starts at VERSION and is replaced by the version read from the first inbound offer. It then
    // selects version 3 or 4 for proofs, aad and the expected record sizes.
    private var protocolVersion = VERSION
    // transcript covers the offers. In version 4, fullTranscript also binds both peer ids once the
    // proof reveals the remote id. In version 3 the two are equal. Finish records carry a hash of
    // fullTranscript.
    private var transcript = ByteArray(0)
    private var fullTranscript = ByteArray(0)
    // The initiator keeps its own sent offer, because the responder's tag must be checked against
    // it.
    private var initiatorOffer: NearbyWireV4.Offer? = null
    private var remoteId: String? = null
    private var remotePublicKey: ByteArray? = null
    // Set only after the peer's signature verifies. checkPeer compares it with permittedKey on
    // every later step, so a key that is withdrawn or changed makes later records fail.
    private var verifiedPublicKey: ByteArray? = null
    // Both counters start at 0, so the first media record in each direction carries sequence 1.
    private var sendSequence = 0L
    private var receiveSequence = 0L
    private var opened = false

    init {
        // The backend is built before the try, so it is closed if validation fails, and that
        // includes a supplied crypto0.
        val backend = crypto0 ?: SodiumNearbyLinkCrypto.create(
            rendezvousSecret,
            purpose,
            context,
            epoch,
            existing,
        )
        try {
            require(
                rendezvousSecret.size == 32 &&
                    (crypto0 == null || existing == null),
            ) { "invalid_context" }
            // A caller-supplied challenge is copied so later mutation can't alter the offer.
            // Otherwise 16 random bytes are used.
            val challenge0 = challenge?.copyOf() ?: SodiumCrypto.random(CHALLENGE_BYTES)
            local = Offer(
                purpose = purpose,
                context = context,
                epoch = epoch,
                role = role,
                peerId = peerId,
                challenge = challenge0,
                publicKey = backend.publicKey.copyOf(),
            )
            require(NearbyWireV3.valid(local)) { "invalid_context" }
            crypto = backend
        } catch (error: Throwable) {
            backend.close()
            throw error
        }
    }

    // Stage is set to CLOSED first, so every later public call fails in check() with "closed".
    @Synchronized
    fun close() {
        stage = Stage.CLOSED
        crypto.close()
        verifiedPublicKey = null
        remoteId = null
        remotePublicKey = null
        initiatorOffer = null
        transcript = ByteArray(0)
        fullTranscript = ByteArray(0)
    }

    @Synchronized
    fun peerId(): String? = if (stage == Stage.READY) remoteId else null

    // Returns a copy of the initiator side's offer key: the local one when this side initiated,
    // otherwise the remote one.
    @Synchronized
    internal fun readyInitiatorKey(): ByteArray? {
        if (stage != Stage.READY) return null
        val key = if (role == Role.INITIATOR) local.publicKey else remotePublicKey
        return key?.copyOf()
    }

    // The initiator emits one OFFER_MAGIC record whose tag covers only its own offer, while the
    // responder sends nothing and waits. The initiator must call this before receiving an offer,
    // or receiveOffer finds no initiatorOffer and the instance closes.
    @Synchronized
    fun opening(): List<ByteArray> = try {
        check()
        check(stage == Stage.OFFER && !opened) { "invalid_record" }
        opened = true
        if (role == Role.RESPONDER) emptyList()
        else {
            val offer = NearbyWireV4.create(local, null, crypto::tag)
            initiatorOffer = offer
            listOf(byteArrayOf(OFFER_MAGIC.toByte()) + NearbyWireV4.encode(offer))
        }
    } catch (error: Exception) {
        close()
        throw error
    }

    @Synchronized
    fun receive(record: ByteArray): Result = try {
        check()
        // An empty record, or a type that doesn't match the current stage, fails with
        // "invalid_record". The offer body drops the type byte, while proof and finish records go
        // whole to open(), which skips it.
        val type = record.firstOrNull()?.toInt()?.and(0xff)
            ?: error("invalid_record")
        when {
            stage == Stage.OFFER && type == OFFER_MAGIC ->
                receiveOffer(record.copyOfRange(1, record.size))
            stage == Stage.PROOF && type == PROOF_MAGIC ->
                receiveProof(record)
            // Version 4 order: the initiator sends proof and finish together. The responder
            // verifies them and answers here with its own finish, and then both sides reach READY.
            // In version 3 the responder sent its finish earlier, so nothing is returned here.
            stage == Stage.FINISH && type == FINISH_MAGIC -> {
                checkPeer()
                check(NearbyWire.equal(open(record), NearbyWire.hash(fullTranscript))) { "invalid_record" }
                val outgoing = if (
                    protocolVersion == VERSION &&
                    role == Role.RESPONDER
                ) listOf(finish()) else emptyList()
                stage = Stage.READY
                if (protocolVersion == VERSION)
                    onV4Ready(requireNotNull(remoteId))
                Result(outgoing)
            }
            stage == Stage.READY && type == MEDIA_MAGIC -> {
                checkPeer()
                // Type byte and 8-byte sequence number precede the sealed payload.
                check(
                    record.size in
                        RECORD_OVERHEAD + 8..RECORD_OVERHEAD + 8 + MAX_MEDIA_BYTES &&
                        receiveSequence < Long.MAX_VALUE &&
                        NearbyWire.number(record, 1) ==
                        receiveSequence + 1L,
                ) { "replay" }
                val sequence = receiveSequence + 1L
                val payload = open(record, sequence, 9)
                check(payload.isNotEmpty()) { "invalid_record" }
                // The counter advances only after open() succeeds.
                receiveSequence = sequence
                Result(media = payload)
            }
            else -> error("invalid_record")
        }
    } catch (error: Exception) {
        close()
        throw error
    }

    @Synchronized
    fun mediaRecord(payload: ByteArray): ByteArray = try {
        // The payload must be 1 to 65536 bytes. sendSequence advances only after sealing succeeds,
        // and checkPeer runs for every record, so withdrawing a key stops sending.
        check(
            stage == Stage.READY &&
                payload.size in 1..MAX_MEDIA_BYTES &&
                sendSequence < Long.MAX_VALUE,
        ) { "invalid_record" }
        checkPeer()
        val sequence = sendSequence + 1L
        val record = seal(payload, MEDIA_MAGIC, sequence)
        sendSequence = sequence
        record
    } catch (error: Exception) {
        close()
        throw error
    }

    @Synchronized
    fun validate() {
        try {
            check()
            if (stage == Stage.READY) {
                checkPeer()
            }
        } catch (error: Exception) {
            close()
            throw error
        }
    }

    private fun check() {
        check(stage != Stage.CLOSED) { "closed" }
        // READY is exempt from the timeout.
        check(
            stage == Stage.READY ||
                now() - startedAt <= HANDSHAKE_TIMEOUT_MS,
        ) { "expired" }
    }

    private fun checkPeer() {
        val peer = checkNotNull(remoteId) { "unauthorized_peer" }
        val verified = checkNotNull(verifiedPublicKey) { "unauthorized_peer" }
        // A version 3 peer must still pass allowLegacy, and permittedKey must still return exactly
        // the verified bytes.
        check(
            (protocolVersion != 3 || allowLegacy(peer)) &&
                permittedKey(peer)?.contentEquals(verified) == true,
        ) { "unauthorized_peer" }
    }

    private fun receiveOffer(body: ByteArray): Result {
        // The version is read before any decoding. Any value other than 3 or 4 is rejected.
        protocolVersion = NearbyWire.version(body)
        if (protocolVersion == 3) return receiveLegacyOffer(body)
        check(protocolVersion == VERSION) { "invalid_record" }
        val offer = NearbyWireV4.decode(body)
        // An offer with the same role, the same purpose, or the local challenge or key echoed back
        // is rejected.
        check(
            offer.purpose == local.purpose &&
                offer.role != role &&
                !offer.challenge.contentEquals(local.challenge) &&
                !offer.publicKey.contentEquals(local.publicKey),
        ) { "unauthorized_peer" }
        val initiator = if (role == Role.INITIATOR) {
            requireNotNull(initiatorOffer)
        } else offer
        // A responder's tag covers the initiator's offer as well as its own, while an initiator's
        // tag covers only itself.
        val expected = crypto.tag(
            NearbyWireV4.tagMessage(
                offer,
                if (offer.role == Role.RESPONDER) initiator else null,
            ),
        )
        check(NearbyWire.equal(offer.tag, expected)) { "unauthorized_peer" }
        // On the initiator side the received offer is the response, so both sides build the same
        // transcript order.
        val response = if (role == Role.RESPONDER) {
            NearbyWireV4.create(local, initiator, crypto::tag)
        } else offer
        initiatorOffer = initiator
        transcript = NearbyWireV4.transcript(local, initiator, response)
        remotePublicKey = offer.publicKey.copyOf()
        crypto.derive(offer.publicKey, role == Role.INITIATOR)
        stage = Stage.PROOF
        return Result(
            if (role == Role.INITIATOR) emptyList()
            else listOf(
                byteArrayOf(OFFER_MAGIC.toByte()) + NearbyWireV4.encode(response),
                proof(),
            ),
        )
    }

    private fun receiveLegacyOffer(body: ByteArray): Result {
        // The legacy offer carries no tag, so context, epoch, peer id and a 32-byte permitted key
        // are all checked up front.
        check(role == Role.RESPONDER) { "invalid_record" }
        val offer = NearbyWireV3.decode(body)
        check(
            offer.purpose == local.purpose &&
                offer.context == local.context &&
                offer.epoch == local.epoch &&
                offer.role == Role.INITIATOR &&
                offer.peerId != localId &&
                allowLegacy(offer.peerId) &&
                !offer.challenge.contentEquals(local.challenge) &&
                !offer.publicKey.contentEquals(local.publicKey),
        ) { "unauthorized_peer" }
        val expectedKey = permittedKey(offer.peerId)
        check(expectedKey?.size == SIGN_PUBLIC_BYTES) { "unauthorized_peer" }
        remoteId = offer.peerId
        remotePublicKey = offer.publicKey.copyOf()
        transcript = NearbyWireV3.canonical(offer, local)
        fullTranscript = transcript
        crypto.derive(offer.publicKey, false)
        stage = Stage.PROOF
        return Result(
            listOf(byteArrayOf(OFFER_MAGIC.toByte()) + NearbyWireV3.encode(local), proof()),
        )
    }

    private fun receiveProof(record: ByteArray): Result {
        // Proofs open with the peer's role in the aad.
        var body = open(record)
        val signed = if (protocolVersion == 3) {
            NearbyWireV3.signature(transcript, Role.INITIATOR)
        } else {
            // A version 4 proof carries the sender's id and signature. fullTranscript always lists
            // the initiator's id first, so both sides build identical bytes.
            val proof = NearbyWireV4.proof(body)
            val peer = proof.first
            body = proof.second
            check(peer != localId) { "unauthorized_peer" }
            remoteId = peer
            fullTranscript = if (role == Role.INITIATOR) {
                NearbyWireV4.full(transcript, localId, peer)
            } else NearbyWireV4.full(transcript, peer, localId)
            // This mirrors proof(): the initiator checks the responder's signature over transcript
            // plus the responder's id, and the responder checks the initiator's signature over
            // fullTranscript.
            if (role == Role.INITIATOR) {
                NearbyWireV4.signature(transcript, Role.RESPONDER, peer)
            } else NearbyWireV4.signature(fullTranscript, Role.INITIATOR)
        }
        val peerId = requireNotNull(remoteId)
        val publicKey = permittedKey(peerId)
        check(
            publicKey != null &&
                (protocolVersion != 3 || allowLegacy(peerId)) &&
                publicKey.size == SIGN_PUBLIC_BYTES &&
                body.size == SIGNATURE_BYTES &&
                crypto.verify(body, signed, publicKey),
        ) { "unauthorized_peer" }
        verifiedPublicKey = publicKey.copyOf()
        checkPeer()
        // In version 4 the initiator answers with proof plus finish, while the responder waits for
        // the initiator's finish.
        val outgoing = when {
            protocolVersion == 3 ->
                listOf(finish())
            role == Role.INITIATOR -> listOf(proof(), finish())
            else -> emptyList()
        }
        stage = Stage.FINISH
        return Result(outgoing)
    }

    private fun proof(): ByteArray {
        // The responder signs before it knows the initiator's id, so it signs transcript. The
        // initiator signs fullTranscript.
        val signable = if (protocolVersion == 3) {
            NearbyWireV3.signature(transcript, role)
        } else NearbyWireV4.signature(
            if (role == Role.INITIATOR) fullTranscript else transcript,
            role,
            localId,
        )
        val signature = sign(signable)
        check(signature.size == SIGNATURE_BYTES) { "invalid_signature" }
        val body = if (protocolVersion == 3) signature
        else NearbyWireV4.proof(localId, signature)
        return seal(body, PROOF_MAGIC)
    }

    private fun finish(): ByteArray =
        seal(NearbyWire.hash(fullTranscript), FINISH_MAGIC)

    // Layout: a type byte, then an 8-byte sequence for media only, then the sealed message.
    // Sealing uses the local role and open() uses the peer's, so the aad on the two sides matches
    // only when the roles differ.
    private fun seal(message: ByteArray, type: Int, sequence: Long = 0L): ByteArray =
        byteArrayOf(type.toByte()) +
            (if (type == MEDIA_MAGIC) NearbyWire.number(sequence) else ByteArray(0)) +
            crypto.seal(message, aad(type, role, sequence))

    private fun open(
        record: ByteArray,
        sequence: Long = 0L,
        offset: Int = 1,
    ): ByteArray {
        val type = record[0].toInt() and 0xff
        val body = when (type) {
            // The expected sealed sizes follow from this: a finish record is 1 + 32 + 40 = 73
            // bytes. Unlisted types accept 1 to 65536 bytes.
            PROOF_MAGIC -> if (protocolVersion == 3) SIGNATURE_BYTES else 97
            FINISH_MAGIC -> TRANSCRIPT_HASH_BYTES
            else -> null
        }
        val payload = record.size - offset - 40
        if (body == null) {
            check(
                payload in 1..MAX_MEDIA_BYTES,
            ) { "invalid_record" }
        } else {
            check(payload == body) { "invalid_record" }
        }
        return crypto.open(
            record.copyOfRange(offset, record.size),
            aad(
                type,
                if (role == Role.INITIATOR) Role.RESPONDER
                else Role.INITIATOR,
                sequence,
            ),
        )
    }

    // Version 4 proofs bind transcript, because the responder seals its proof before
    // fullTranscript exists. Finish and media records bind fullTranscript.
    private fun aad(type: Int, role: Role, sequence: Long): ByteArray =
        if (protocolVersion == 3) NearbyWireV3.aad(
            type,
            role,
            sequence,
            transcript,
        ) else NearbyWireV4.aad(
            type,
            role,
            sequence,
            if (type == PROOF_MAGIC) transcript else fullTranscript,
        )

    companion object {
        const val CHALLENGE_BYTES = 16
        const val FINISH_MAGIC = 211
        const val HANDSHAKE_TIMEOUT_MS = 5_000L
        const val MAX_CONTEXT_BYTES = 64
        const val MAX_MEDIA_BYTES = 65_536
        const val MAX_PEER_BYTES = 32
        const val MEDIA_MAGIC = 212
        const val OFFER_MAGIC = 209
        const val PROOF_MAGIC = 210
        private const val RECORD_OVERHEAD = 41
        private const val SIGNATURE_BYTES = 64
        private const val SIGN_PUBLIC_BYTES = 32
        private const val TRANSCRIPT_HASH_BYTES = 32
        const val VERSION = 4

        // Builds the same version 3 transcript that the legacy path uses, with the initiator's
        // offer first.
        fun canonical(initiator: Offer, responder: Offer): ByteArray =
            NearbyWireV3.canonical(initiator, responder)
    }
}
