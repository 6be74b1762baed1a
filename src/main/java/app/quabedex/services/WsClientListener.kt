/*
 * Routes OkHttp WebSocket callbacks into WsClient's shared state, ignoring any callback whose
 * socket _isCurrent rejects so a replaced socket cannot change state. Text frames are handled only
 * while the auth session and login ticket passed in still match AuthMgr. Close and failure both
 * run _onDisconnected and then _scheduleReconnect.
 */
package app.quabedex.services

import app.quabedex.services.WsClient._events
import app.quabedex.services.WsClient._handleBinary
import app.quabedex.services.WsClient._handleMessage
import app.quabedex.services.WsClient._isCurrent
import app.quabedex.services.WsClient._onDisconnected
import app.quabedex.services.WsClient._scheduleReconnect
import app.quabedex.services.WsClient._startPing
import app.quabedex.services.WsClient._state
import app.quabedex.services.WsClient.reconnectAttempts
import app.quabedex.services.WsClient.scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/** Listener that ignores callbacks from sockets that are no longer current. */
class WsClientListener(
    private val auth: AuthSession,
    private val environment: LoginTicket
) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        if (!_isCurrent(webSocket)) return
        Logger.success("🚀 WebSocket connected", "WsClient")
        _state.value = WsState.CONNECTED
        // Zeroing reconnectAttempts here means the count starts over after the next disconnect.
        reconnectAttempts = 0
        _startPing()
        HistoryRetentionSync.onConnected()
        PagePollingMgr.stop()
        // The emit and refresh run in scope, so onOpen returns without waiting, and the refresh
        // comes after the Connected event.
        scope.launch {
            _events.emit(WsEvent.Connected)
            PagePollingMgr.refresh()
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        if (!_isCurrent(webSocket)) return
        scope.launch(Dispatchers.IO) {
            // This is checked again inside the coroutine because the socket or login may change
            // before it runs; the session is compared by identity.
            if (_isCurrent(webSocket) &&
                AuthMgr.session === auth &&
                AuthMgr.isLoginCurrent(environment)) {
                _handleMessage(text)
            }
        }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        if (!_isCurrent(webSocket)) return
        // Binary frames are handled at once on the listener thread, without the session and login
        // checks that text frames get.
        _handleBinary(bytes.toByteArray())
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // This logs even for stale sockets; state changes wait for onClosed.
        Logger.info("🚀 WebSocket closing: code=$code (reason omitted)", "WsClient")
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        if (!_isCurrent(webSocket)) return
        Logger.info("🚀 WebSocket closed: code=$code (reason omitted)", "WsClient")
        _onDisconnected()
        _scheduleReconnect()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        if (!_isCurrent(webSocket)) return
        // The code is -1 when no HTTP response came with the failure.
        val errorCode = response?.code ?: -1
        Logger.error(
            LogPrivacyFormatter.wsFailure(errorCode, t),
            "WsClient"
        )
        _onDisconnected()
        _scheduleReconnect()
    }
}
