/*
 * Feeds OkHttp WebSocket callbacks into the shared WsClient state. Every callback except onClosing
 * first checks _isCurrent, so events from a socket that is no longer current are dropped. Opening
 * marks the client connected and stops page polling. Closing or failure runs the disconnect
 * handler, then schedules a reconnect.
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

/**
 * auth and environment pin the login that this socket was opened for.
 */
private class WsClientSocketListener(
    private val auth: AuthSession,
    private val environment: LoginTicket,
) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        if (!_isCurrent(webSocket)) return
        Logger.success("🚀 WebSocket connected", "WsClient")
        _state.value = WsState.CONNECTED
        // Reset so that reconnect scheduling after the next drop starts again from zero attempts.
        reconnectAttempts = 0
        _startPing()

        // 接続成功時の一括同期
        HistoryRetentionSync.onConnected()
        // WS 復帰後はページポーリングを停止
        PagePollingMgr.stop()
        // Emitting suspends, so it runs in scope, and polling refreshes only after Connected has
        // been emitted.
        scope.launch {
            _events.emit(WsEvent.Connected)
            PagePollingMgr.refresh()
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        if (!_isCurrent(webSocket)) return
        scope.launch(Dispatchers.Main.immediate) {
            // Checked again because the socket may be replaced before the main thread runs this
            // block.
            if (!_isCurrent(webSocket)) return@launch
            // Drops text that arrives after the session object has changed or the captured login
            // is no longer current.
            if (AuthMgr.session === auth && AuthMgr.isLoginCurrent(environment)) {
                _handleMessage(text)
            }
        }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        if (!_isCurrent(webSocket)) return
        // Binary frames are handled on the listener thread, with no login check.
        _handleBinary(bytes.toByteArray())
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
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
        Logger.error(LogPrivacyFormatter.wsFailure(response?.code ?: -1, t), "WsClient")
        _onDisconnected()
        _scheduleReconnect()
    }
}
