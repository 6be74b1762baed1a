/*
 * Carries push-to-talk audio records over a NearbyBluetoothTransport. Incoming records are
 * unwrapped by PttPeerProtocol.relayAudio before reaching onAudio, and peer-set changes pass
 * straight through to onPeersChanged. start derives the server and client service UUIDs from the
 * session token. It also supplies a per-role handshake factory whose membership test reads the
 * current expected peers, and setup exceptions are only logged.
 */
package app.quabedex.ptt.transport

import android.content.Context
import app.quabedex.security.NearbyBluetoothTransport
import app.quabedex.security.NearbyDiscovery
import app.quabedex.security.NearbyHandshake
import app.quabedex.services.Logger

internal class PttBluetoothTransport {
    private val transport = NearbyBluetoothTransport()
    var onAudio: ((ByteArray, String) -> Unit)? = null
    var onPeersChanged: ((Set<String>) -> Unit)? = null

    /**
     * Volatile because the handshake membership lambda reads it while start, stop and
     * updateExpectedPeers replace it.
     */
    @Volatile private var expectedPeerIds: Set<String> = emptySet()

    init {
        transport.onPeersChanged = { onPeersChanged?.invoke(it) }
        transport.onRecord = { peerId, record ->
            PttPeerProtocol.relayAudio(record, peerId)?.let { onAudio?.invoke(it, peerId) }
        }
    }

    fun authenticatedPeers(): Set<String> = transport.authenticatedPeers()
    fun send(record: ByteArray) { transport.send(record) }

    fun start(context: Context, sessionId: Long, token: ByteArray, keyEpoch: Long, expectedPeerIds: Set<String>) {
        stop()
        // start always stops first, so a non-positive session id or a token of the wrong length
        // leaves the transport stopped.
        if (sessionId <= 0L || token.size != PttPeerProtocol.TOKEN_BYTES) return
        this.expectedPeerIds = expectedPeerIds.toSet()
        try {
            val serverUuid = NearbyDiscovery.uuid(token, NearbyHandshake.Purpose.PTT, false)
            val clientUuid = NearbyDiscovery.uuid(token, NearbyHandshake.Purpose.PTT, true)
            // The membership check reads the field rather than the parameter, so
            // updateExpectedPeers followed by updateMembers changes which peers pass later checks.
            transport.start(
                context,
                NearbyBluetoothTransport.Config(
                    serverUuid,
                    clientUuid,
                    PttPeerProtocol.MAX_RECORD_BYTES,
                    { role ->
                        PttNearbyHandshake.make(sessionId, keyEpoch, role) { it in this.expectedPeerIds }
                    }
                )
            )
        } catch (e: Exception) { Logger.warning("Nearby BLE setup failed: ${e.message}", "PttBluetooth") }
    }

    fun stop() { transport.stop(); expectedPeerIds = emptySet() }
    fun updateExpectedPeers(peerIds: Set<String>) { expectedPeerIds = peerIds.toSet(); transport.updateMembers() }
}
