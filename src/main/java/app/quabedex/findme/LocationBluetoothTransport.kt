/*
 * Wraps the nearby Bluetooth transport to share location with one expected peer of an event. start
 * derives discovery and offline codes from the event's discovery token. It gives the transport a
 * handshake factory that accepts only that peer's static key. Peer changes and received records
 * are forwarded to callbacks the owner may assign at any time. Sends and peer queries go straight
 * to the transport.
 */
package app.quabedex.findme

import android.content.Context

import app.quabedex.security.NearbyBluetoothTransport
import app.quabedex.security.NearbyDiscovery
import app.quabedex.security.NearbyHandshake
import app.quabedex.security.NearbyIdentityHandshake
import app.quabedex.services.Logger

class LocationBluetoothTransport {
    var onPeersChanged: ((Set<String>) -> Unit)? = null
    var onRecord: ((ByteArray, String) -> Unit)? = null

    private val transport = NearbyBluetoothTransport()

    init {
        // Forwarding through the nullable properties lets callers set or replace the callbacks
        // after construction.
        transport.onPeersChanged = { peers -> onPeersChanged?.invoke(peers) }
        transport.onRecord = { peer, record -> onRecord?.invoke(record, peer) }
    }

    fun start(context: Context, eventId: String, expectedPeerId: String) {
        // Stopping first means a restart never leaves an earlier session running. If the event has
        // no token, or no peer is expected, the transport stays stopped.
        stop()
        val discoveryToken = LocationPeerProtocol.discoveryToken(eventId) ?: return
        if (expectedPeerId.isEmpty()) return
        try {
            // One token yields two codes: one for the normal flag and one for the offline flag.
            val discoveryCode = NearbyDiscovery.uuid(discoveryToken, NearbyHandshake.Purpose.LOCATION, false)
            val offlineCode = NearbyDiscovery.uuid(discoveryToken, NearbyHandshake.Purpose.LOCATION, true)
            transport.start(
                context = context,
                config = NearbyBluetoothTransport.Config(
                    serviceUuid = discoveryCode,
                    streamUuid = offlineCode,
                    maxMediaBytes = 65536,
                    makeHandshake = { role ->
                        val rendezvous = LocationPeerProtocol.rendezvousSecret(eventId)
                        try {
                            // Each handshake derives its own rendezvous secret. The roster epoch
                            // is fixed at 1.
                            NearbyIdentityHandshake.make(
                                NearbyHandshake.Purpose.LOCATION,
                                eventId,
                                1L,
                                role,
                                rendezvous,
                            ) { candidate -> candidate == expectedPeerId }
                        } finally {
                            // Wipe the derived secret once the handshake holds what it needs.
                            rendezvous.fill(0)
                        }
                    },
                ),
            )
        } catch (failure: Exception) {
            // Only the exception's class name is logged, and the failure is swallowed, so start
            // returns normally.
            Logger.warning("Nearby BLE setup failed: ${failure.javaClass.simpleName}", "LocationBluetooth")
        }
    }

    fun stop() = transport.stop()

    fun authenticatedPeers(): Set<String> = transport.authenticatedPeers()

    fun send(record: ByteArray, peerId: String, completion: (Boolean) -> Unit) {
        transport.send(record, peerId, completion)
    }
}
