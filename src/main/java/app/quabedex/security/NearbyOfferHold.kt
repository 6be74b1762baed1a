package app.quabedex.security

/**
 * Holds a link's offer according to its handshake role.
 *
 * An initiator sends its offer as the [opening]; a responder holds it back until [after],
 * which releases the held offer together with the given record in one synchronized step,
 * exactly once.
 */
internal class NearbyOfferHold(role: NearbyHandshake.Role, offer: ByteArray) {
    /**
     * The initiator's offer goes out at once; a responder has no opening and sends its offer
     * through after.
     */
    val opening: List<ByteArray> = if (role == NearbyHandshake.Role.INITIATOR) listOf(offer.copyOf()) else emptyList()

    private var held: ByteArray? = if (role == NearbyHandshake.Role.RESPONDER) offer.copyOf() else null

    @Synchronized
    fun after(responderOpening: ByteArray?): List<ByteArray> {
        // Taking and nulling under the lock releases the held offer only once; later calls return
        // just the given record, which always comes after the offer.
        val released = held
        held = null
        return listOfNotNull(released, responderOpening)
    }

    @Synchronized
    fun holding(): Boolean = held != null
}
