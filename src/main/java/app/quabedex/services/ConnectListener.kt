/*
 * Handles OkHttp WebSocket callbacks for one connection, bound to the auth session and login
 * ticket it was built with. Each callback that changes state first checks WsClient._isCurrent, so
 * callbacks from a replaced socket are ignored. Close and failure share one path: mark the client
 * disconnected, then schedule a reconnect.
 */
package app.quabedex.services

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

internal class ConnectListener(
    private val session: AuthSession,
    private val env: LoginTicket
) : WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) {
        if (!WsClient._isCurrent(webSocket)) return
        Logger.success("\uD83D\uDE80 WebSocket connected", "WsClient")
        WsClient._state.value = WsState.CONNECTED
        // Reset so a later reconnect counts its attempts from zero.
        WsClient.reconnectAttempts = 0
        WsClient._startPing()
        HistoryRetentionSync.onConnected()
        PagePollingMgr.stop()
        // PagePollingMgr.refresh runs only after the Connected event has been emitted.
        WsClient.scope.launch {
            WsClient._events.emit(WsEvent.Connected)
            PagePollingMgr.refresh()
        }
        // This runs in a separate coroutine, so retrying failed reads does not wait on that emit.
        WsClient.scope.launch {
            WsClient._retryFailedReads("connected")
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        if (!WsClient._isCurrent(webSocket)) return
        WsClient.scope.launch(Dispatchers.IO) {
            // The socket or the login may have changed before this runs.
            if (WsClient._isCurrent(webSocket)) {
                // The session is compared by identity, so a new session object with equal contents
                // still skips the message.
                if (AuthMgr.session === session && AuthMgr.isLoginCurrent(env)) WsClient._handleMessage(text)
            }
        }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        if (!WsClient._isCurrent(webSocket)) return
        // Binary frames skip the session and login checks that apply to text frames.
        WsClient._handleBinary(bytes.toByteArray())
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        Logger.info("\uD83D\uDE80 WebSocket closing: code=$code (reason omitted)", "WsClient")
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        if (!WsClient._isCurrent(webSocket)) return
        Logger.info("\uD83D\uDE80 WebSocket closed: code=$code (reason omitted)", "WsClient")
        WsClient._onDisconnected()
        WsClient._scheduleReconnect()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        if (!WsClient._isCurrent(webSocket)) return
        // A failure with no HTTP response is logged with code -1.
        val code = response?.code ?: -1
        Logger.error(LogPrivacyFormatter.wsFailure(code, t), "WsClient")
        WsClient._onDisconnected()
        WsClient._scheduleReconnect()
    }
}
