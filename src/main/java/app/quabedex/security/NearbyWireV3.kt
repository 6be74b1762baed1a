/*
 * Encodes and decodes version 3 nearby offers, and joins two matching offers into a transcript.
 * The transcript then goes into the identity-proof message and the per-record associated data.
 * Each layout goes through NearbyWire.fields and starts with a label or the version byte 3. Offers
 * are checked with valid before canonical or decode accepts them.
 */
package app.quabedex.security

object NearbyWireV3 {
    fun canonical(initiator: NearbyHandshake.Offer, responder: NearbyHandshake.Offer): ByteArray {
        // Both offers must be from one session: initiator first, then responder, with the same
        // purpose, context and epoch and different peer ids. Otherwise require throws
        // IllegalArgumentException and no transcript is built.
        require(valid(initiator) && valid(responder) && initiator.role == NearbyHandshake.Role.INITIATOR &&
            responder.role == NearbyHandshake.Role.RESPONDER && initiator.purpose == responder.purpose &&
            initiator.context == responder.context && initiator.epoch == responder.epoch &&
            initiator.peerId != responder.peerId)
        // Only the initiator's purpose, context and epoch are written, because the check above
        // made them equal to the responder's.
        return NearbyWire.fields(listOf(
            "yino-nearby-transcript-v3".toByteArray(), byteArrayOf(3), byteArrayOf(initiator.purpose.wire.toByte()),
            initiator.context.toByteArray(), NearbyWire.number(initiator.epoch), byteArrayOf(initiator.role.wire.toByte()),
            initiator.peerId.toByteArray(), initiator.challenge, initiator.publicKey, byteArrayOf(responder.role.wire.toByte()),
            responder.peerId.toByteArray(), responder.challenge, responder.publicKey,
        ))
    }

    fun signature(transcript: ByteArray, role: NearbyHandshake.Role): ByteArray = NearbyWire.fields(listOf(
        "yino-nearby-identity-proof-v3".toByteArray(), byteArrayOf(role.wire.toByte()), transcript,
    ))

    fun aad(version: Int, role: NearbyHandshake.Role, sequence: Long, transcript: ByteArray) =
        NearbyWire.fields(listOf(
            "yino-nearby-record-v3".toByteArray(), byteArrayOf(version.toByte()), byteArrayOf(role.wire.toByte()),
            NearbyWire.number(sequence), transcript,
        ))

    fun encode(offer: NearbyHandshake.Offer) = NearbyWire.fields(listOf(
        byteArrayOf(3), byteArrayOf(offer.purpose.wire.toByte()), offer.context.toByteArray(),
        NearbyWire.number(offer.epoch), byteArrayOf(offer.role.wire.toByte()), offer.peerId.toByteArray(),
        offer.challenge, offer.publicKey,
    ))

    fun decode(input: ByteArray): NearbyHandshake.Offer {
        val fields = NearbyWire.decode(input, listOf(1, 1, 64, 8, 1, 32, 16, 32))
        // The version must be 3 and the epoch exactly eight bytes. An unknown purpose or role wire
        // value below also fails with invalid_record.
        check(fields[0].contentEquals(byteArrayOf(3)) && fields[3].size == 8) { "invalid_record" }
        val offer = NearbyHandshake.Offer(
            NearbyHandshake.Purpose.entries.firstOrNull { it.wire == fields[1][0].toInt() }
                ?: throw IllegalStateException("invalid_record"),
            String(fields[2]), NearbyWire.number(fields[3]),
            NearbyHandshake.Role.entries.firstOrNull { it.wire == fields[4][0].toInt() }
                ?: throw IllegalStateException("invalid_record"),
            String(fields[5]),
            fields[6], fields[7],
        )
        check(valid(offer)) { "invalid_record" }; return offer
    }

    /**
     * Used by both canonical and decode: the peer id is checked by NearbyWire.ascii against 32,
     * the context against 64, the epoch must be above zero, and the challenge and key must be 16
     * and 32 bytes.
     */
    fun valid(offer: NearbyHandshake.Offer) = NearbyWire.ascii(offer.peerId, 32) &&
        NearbyWire.ascii(offer.context, 64) && offer.epoch > 0 && offer.challenge.size == 16 &&
        offer.publicKey.size == 32
}
