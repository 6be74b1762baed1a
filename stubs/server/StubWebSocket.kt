/*
 * Stands in for the app server's realtime WebSocket (the app's WsClient): authenticates
 * "Authorization: Bearer <safe_id>:<token>", answers "connected" with the negotiated ptt/board/loc
 * protocols, ping/pong, takes acks, relays board strokes and clear requests to the other members
 * of a board session, and relays PTT audio frames (0xA4 up frame → 0xA5 down frame carrying the
 * speaker id) to the other members of a PTT session. Events from the HTTP side reach the sockets
 * through StubState.notify.
 */
package stubs.server

import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.java_websocket.WebSocket
import org.java_websocket.exceptions.WebsocketNotConnectedException
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

class StubWebSocket(address: InetSocketAddress, private val state: StubState) : WebSocketServer(address) {
    private val started = CountDownLatch(1)

    fun awaitStarted() {
        check(started.await(10, TimeUnit.SECONDS)) { "stub WebSocket did not start" }
    }

    override fun onStart() {
        connectionLostTimeout = 0
        started.countDown()
    }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        val auth = handshake.getFieldValue("Authorization").removePrefix("Bearer ").trim()
        val safeId = auth.substringBefore(':', "")
        val token = auth.substringAfter(':', "")
        if (state.sessionOf(safeId, token) == null) {
            conn.close(1008, "not_logged_in")
            return
        }
        val query = handshake.resourceDescriptor.substringAfter('?', "").split('&')
            .associate { it.substringBefore('=') to it.substringAfter('=', "") }
        fun proto(name: String, server: Int) = minOf(server, query[name]?.toIntOrNull() ?: 0)
        val peer = object : StubState.Peer {
            override val safeId = safeId
            // A socket that closes between the check and the send misses the event, as after closing.
            override fun sendText(text: String) { if (conn.isOpen) try { conn.send(text) } catch (_: WebsocketNotConnectedException) {} }
            override fun sendBytes(bytes: ByteArray) { if (conn.isOpen) try { conn.send(bytes) } catch (_: WebsocketNotConnectedException) {} }
        }
        conn.setAttachment(peer)
        state.attach(peer)
        peer.sendText(StubServer.toJson(mapOf(
            "type" to "connected",
            "safe_id" to safeId,
            "ptt_proto" to proto("ptt_proto", 3),
            "board_proto" to proto("board_proto", 2),
            "loc_proto" to proto("loc_proto", 3),
        )))
        state.afterConnect(peer)
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        conn.getAttachment<StubState.Peer>()?.let { state.detach(it) }
    }

    override fun onMessage(conn: WebSocket, message: String) {
        val peer = conn.getAttachment<StubState.Peer>() ?: return
        val map = StubServer.jsonMap(message.toByteArray(Charsets.UTF_8))
        when (map["type"]) {
            "ping" -> peer.sendText("""{"type":"pong"}""")
            "pong" -> Unit
            else -> state.fromSocket(peer, map)
        }
    }

    override fun onMessage(conn: WebSocket, message: ByteBuffer) {
        val peer = conn.getAttachment<StubState.Peer>() ?: return
        val bytes = ByteArray(message.remaining()).also { message.get(it) }
        state.sessions.relayPttFrame(peer.safeId, bytes)
    }

    override fun onError(conn: WebSocket?, ex: Exception) {
        if (conn == null) started.countDown()
    }
}
