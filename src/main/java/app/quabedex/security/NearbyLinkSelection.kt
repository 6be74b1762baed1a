package app.quabedex.security

import java.util.TreeMap

/**
 * Picks one ready link per peer, preferring the link whose local role matches the peer id order,
 * then the lowest initiator key.
 */
internal object NearbyLinkSelection {
    data class Candidate<T>(val link: T, val preferred: Boolean, val order: ByteArray)

    // Unsigned lexicographic comparison; a shorter prefix sorts first.
    private fun ByteArray._less(other: ByteArray): Boolean {
        val shared = size.coerceAtMost(other.size)
        for (i in 0 until shared) {
            val left = this[i].toInt() and 0xff
            val right = other[i].toInt() and 0xff
            if (left != right) return left < right
        }
        return size < other.size
    }

    fun <T> select(links: Collection<T>, handshake: (T) -> NearbyHandshake): List<T> {
        val winners = LinkedHashMap<String, Candidate<T>>()
        for (link in links) {
            val handshake = handshake(link)
            val peer = handshake.peerId() ?: continue
            val order = handshake.readyInitiatorKey() ?: continue
            // Preferred when the local side initiates exactly when its id sorts below the peer's.
            val preferred = (handshake.local.peerId < peer) == (handshake.local.role == NearbyHandshake.Role.INITIATOR)
            val current = winners[peer]
            // A preferred link always wins; between equally preferred links the lower key wins, so
            // the choice does not depend on link order.
            if (current == null || preferred && !current.preferred || preferred == current.preferred && order._less(current.order))
                winners[peer] = Candidate(link, preferred, order)
        }
        // Sorting by peer id gives a stable result order.
        return TreeMap(winners).values.map(Candidate<T>::link)
    }
}
