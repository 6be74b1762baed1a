/*
 * Runs the live-location exchange over the local network by wrapping a NearbyLanTransport,
 * forwarding its peer-set changes and received records to two optional callbacks. start always
 * tears down any running session, then uses the event id to derive the advertised service prefix.
 * It also supplies a factory that builds a handshake for each role, which accepts only the
 * expected peer. When the event id or the expected peer is invalid, start returns silently and
 * leaves the transport stopped.
 */
package app.quabedex.findme

import android.content.Context
import app.quabedex.security.NearbyHandshake
import app.quabedex.security.NearbyIdentityHandshake
import app.quabedex.security.NearbyLanTransport

/**
 * Local-network transport for live-location records. Only peers that pass the
 * identity handshake for the given event are exchanged with.
 */
class LocationLanTransport {
    private val transport = NearbyLanTransport()

    var onPeersChanged: ((Set<String>) -> Unit)? = null
    var onRecord: ((ByteArray, String) -> Unit)? = null

    init {
        // The callbacks are read each time an event fires, so they can be assigned or replaced
        // after construction.
        transport.onPeersChanged = { onPeersChanged?.invoke(it) }
        transport.onRecord = { peer, record -> onRecord?.invoke(record, peer) }
    }

    fun authenticatedPeers(): Set<String> = transport.authenticatedPeers()

    fun send(record: ByteArray, peerId: String, completion: (Boolean) -> Unit) {
        transport.send(record, peerId) { delivered -> completion(peerId in delivered) }
    }

    fun start(context: Context, eventId: String, expectedPeerId: String) {
        // Stopping first means a rejected event id or peer below never leaves an earlier session
        // running.
        stop()
        val servicePrefix = LocationPeerProtocol.servicePrefix(eventId) ?: return
        // An empty expected peer id would give a handshake that matches no one, so nothing is
        // started.
        if (expectedPeerId.isEmpty()) return
        transport.start(
            context,
            NearbyLanTransport.Config(
                "_yino-loc._tcp.",
                servicePrefix,
                LocationPeerProtocol.MAX_RECORD_BYTES,
                { role -> createHandshake(eventId, expectedPeerId, role) },
            ),
        )
    }

    fun stop() { transport.stop() }

    companion object {
        /**
         * Called by the transport once per connection role; the closure passed last accepts the
         * remote identity only when it equals expectedPeerId.
         */
        private fun createHandshake(
            eventId: String,
            expectedPeerId: String,
            role: NearbyHandshake.Role,
        ): NearbyHandshake {
            // rendezvousSecret throws on an invalid event id, but start has already validated it
            // through servicePrefix.
            val secret = LocationPeerProtocol.rendezvousSecret(eventId)
            // The finally block runs even when make throws.
            try {
                return NearbyIdentityHandshake.make(
                    app.quabedex.security.NearbyHandshake.Purpose.LOCATION,
                    eventId,
                    1L,
                    role,
                    secret,
                ) { it == expectedPeerId }
            } finally {
                // Zero the rendezvous secret after use.
                secret.fill(0)
            }
        }
    }
}
