/*
 * Builds the version 4 nearby handshake messages. Offers carry only purpose, role, challenge,
 * public key and a 32-byte tag, and peer ids travel separately in fixed 97-byte proofs. The
 * initiator's tag covers its own fields, while the responder's tag also covers the other offer,
 * which chains the two. transcript joins both encoded offers with the local session values, and
 * full appends both peer ids; signature and aad then take a transcript.
 */
package app.quabedex.security

object NearbyWireV4 {
    data class Offer(
        val purpose: NearbyHandshake.Purpose,
        val role: NearbyHandshake.Role,
        val challenge: ByteArray,
        val publicKey: ByteArray,
        val tag: ByteArray,
    )

    const val PROOF_BYTES = 97
    const val TAG_BYTES = 32

    fun full(transcript: ByteArray, initiatorId: String, responderId: String) = NearbyWire.fields(
        listOf(transcript, initiatorId.toByteArray(), responderId.toByteArray()),
    )

    fun signature(
        transcript: ByteArray,
        role: NearbyHandshake.Role,
        confirmation: String? = null,
    ): ByteArray {
        val fields = buildList {
            add("yino-nearby-identity-proof-v4".toByteArray())
            add(byteArrayOf(role.wire.toByte()))
            add(transcript)
            // Only a responder's proof includes the confirmation. A responder call without one
            // throws from requireNotNull, and an initiator's confirmation is ignored.
            if (role == NearbyHandshake.Role.RESPONDER) add(requireNotNull(confirmation).toByteArray())
        }
        return NearbyWire.fields(fields)
    }

    fun aad(version: Int, role: NearbyHandshake.Role, sequence: Long, transcript: ByteArray) =
        NearbyWire.fields(
            listOf(
                "yino-nearby-record-v4".toByteArray(),
                byteArrayOf(version.toByte()),
                byteArrayOf(role.wire.toByte()),
                NearbyWire.number(sequence),
                transcript,
            ),
        )

    // Layout: peer id length, peer id zero-padded to 32 bytes, 64-byte signature.
    fun proof(peerId: String, signature: ByteArray): ByteArray {
        check(NearbyWire.ascii(peerId, 32) && signature.size == 64) { "invalid_record" }
        val output = ByteArray(PROOF_BYTES)
        output[0] = peerId.length.toByte()
        peerId.toByteArray().copyInto(output, 1)
        signature.copyInto(output, 33)
        return output
    }

    fun proof(input: ByteArray): Pair<String, ByteArray> {
        check(input.size == PROOF_BYTES) { "invalid_record" }
        val length = input[0].toInt() and 0xff
        // Rejects a length outside 1 to 32, an id byte outside 33 to 126, or non-zero padding, so
        // each proof has exactly one accepted encoding. For "abc", bytes 1 to 3 hold the id and
        // bytes 4 to 32 must be zero.
        check(length in 1..32 && (1..length).all { input[it].toInt() in 33..126 } &&
            (length + 1..32).all { input[it].toInt() == 0 }) { "invalid_record" }
        return String(input.copyOfRange(1, 1 + length)) to input.copyOfRange(33, PROOF_BYTES)
    }

    fun tagMessage(offer: Offer, responder: Offer?): ByteArray {
        val fields = NearbyWire.fields(buildList {
            add("yino-nearby-offer-v4".toByteArray())
            add(byteArrayOf(4))
            add(byteArrayOf(offer.purpose.wire.toByte()))
            add(byteArrayOf(offer.role.wire.toByte()))
            add(offer.challenge)
            add(offer.publicKey)
            // A responder's tag also covers the second argument's challenge, key and tag. For an
            // initiator that argument is never read and may be null.
            if (offer.role == NearbyHandshake.Role.RESPONDER) {
                val source = requireNotNull(responder)
                add(source.challenge)
                add(source.publicKey)
                add(source.tag)
            }
        })
        return fields
    }

    fun create(
        local: NearbyHandshake.Offer,
        responder: Offer?,
        tag: (ByteArray) -> ByteArray,
    ): Offer {
        // The zero tag is only a placeholder, because tagMessage never reads the tag of the offer
        // it describes. The challenge and key are copied so that later changes to the local arrays
        // leave this offer as it is.
        val unsigned = Offer(
            local.purpose, local.role, local.challenge.copyOf(), local.publicKey.copyOf(),
            ByteArray(TAG_BYTES),
        )
        val mac = tag(tagMessage(unsigned, responder))
        // The tag function's output must be 32 bytes, the size decode requires.
        check(mac.size == TAG_BYTES) { "invalid_record" }
        return unsigned.copy(tag = mac)
    }

    fun encode(offer: Offer) = NearbyWire.fields(
        listOf(
            byteArrayOf(4),
            byteArrayOf(offer.purpose.wire.toByte()),
            byteArrayOf(offer.role.wire.toByte()),
            offer.challenge,
            offer.publicKey,
            offer.tag,
        ),
    )

    fun decode(body: ByteArray): Offer {
        val fields = NearbyWire.decode(body, listOf(1, 1, 1, 16, 32, TAG_BYTES))
        check(
            fields[0].contentEquals(byteArrayOf(4)) && fields[3].size == 16 &&
                fields[4].size == 32 && fields[5].size == TAG_BYTES
        ) { "invalid_record" }
        return Offer(
            NearbyHandshake.Purpose.entries.firstOrNull { it.wire == fields[1][0].toInt() }
                ?: throw IllegalStateException("invalid_record"),
            NearbyHandshake.Role.entries.firstOrNull { it.wire == fields[2][0].toInt() }
                ?: throw IllegalStateException("invalid_record"),
            fields[3],
            fields[4],
            fields[5],
        )
    }

    /**
     * Purpose, context and epoch come from the local offer, because V4 offers on the wire carry no
     * context or epoch.
     */
    fun transcript(local: NearbyHandshake.Offer, initiator: Offer, responder: Offer) =
        NearbyWire.fields(
            listOf(
                "yino-nearby-transcript-v4".toByteArray(),
                byteArrayOf(4),
                byteArrayOf(local.purpose.wire.toByte()),
                local.context.toByteArray(),
                NearbyWire.number(local.epoch),
                encode(initiator),
                encode(responder),
            ),
        )

    /**
     * The info string joins the purpose wire value, the context and the epoch with colons: wire 1,
     * context "club" and epoch 7 give "1:club:7".
     */
    fun rendezvousKey(
        secret: ByteArray,
        purpose: NearbyHandshake.Purpose,
        context: String,
        epoch: Long,
    ) = SessionKeyDerivation.derive(secret, "yino-nearby-rendezvous-v4", "${purpose.wire}:$context:$epoch")

    /**
     * The NUL byte separates the fixed label from the event id before hashing.
     */
    fun locationSecret(eventId: String) = NearbyWire.hash(
        ("yino-location-rendezvous-v4\u0000$eventId").toByteArray(),
    )
}
