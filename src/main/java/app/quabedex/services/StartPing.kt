/*
 * Sends "ping" every 30 seconds while the client stays CONNECTED and the scope is active. Each
 * send leaves pongPending set; if it is still set at the next tick, the socket is cancelled and
 * the loop ends.
 */
package app.quabedex.services

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import okhttp3.WebSocket

internal suspend fun CoroutineScope.startPing(ws: WebSocket) {
    while (isActive && WsClient._state.value == WsState.CONNECTED) {
        delay(30000)
        // The previous ping was never answered: drop the connection.
        if (WsClient.pongPending.getAndSet(true)) {
            ws.cancel()
            return
        }
        WsClient.send("ping")
        Logger.debug("\uD83D\uDE80 Sending Ping", "WsClient")
    }
}
