/*
 * Carries push-to-talk audio records over a NearbyLanTransport under the "_yino-ptt._tcp." service
 * type. It tags the service with a short hex form of the session token and unwraps incoming
 * records through PttPeerProtocol.relayAudio. Membership in handshakes follows the volatile
 * expected-peer set.
 */
package app.quabedex.ptt.transport

import android.content.Context
import app.quabedex.security.NearbyLanTransport

internal class PttLanTransport {
    private val transport = NearbyLanTransport()
    var onAudio: ((ByteArray, String) -> Unit)? = null
    var onPeersChanged: ((Set<String>) -> Unit)? = null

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
        // An invalid session id or token leaves the transport stopped, because stop already ran.
        if (sessionId <= 0L || token.size != PttPeerProtocol.TOKEN_BYTES) return
        this.expectedPeerIds = expectedPeerIds.toSet()
        // Hex of the first 10 token bytes, which is 20 characters; masking with 0xff keeps a byte
        // like -1 as "ff" instead of a sign-extended value.
        val tokenTag = token.take(10).joinToString("") { "%02x".format(it.toInt() and 0xff) }
        transport.start(
            context,
            NearbyLanTransport.Config(
                "_yino-ptt._tcp.",
                tokenTag,
                PttPeerProtocol.MAX_RECORD_BYTES,
                { role ->
                    PttNearbyHandshake.make(sessionId, keyEpoch, role) { it in this.expectedPeerIds }
                }
            )
        )
    }

    fun stop() { transport.stop(); expectedPeerIds = emptySet() }
    fun updateExpectedPeers(peerIds: Set<String>) { expectedPeerIds = peerIds.toSet(); transport.updateMembers() }
}
