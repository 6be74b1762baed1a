/*
 * Waits the given delay, then reconnects only if reconnecting is still wanted, the state is still
 * DISCONNECTED and AuthMgr.checkAuth() passes.
 */
package app.quabedex.services

import kotlinx.coroutines.delay

internal suspend fun scheduleReconnect(delayMs: Long) {
    delay(delayMs)
    if (WsClient.shouldReconnect && WsClient._state.value == WsState.DISCONNECTED && AuthMgr.checkAuth()) {
        WsClient.syncAndConnect()
    }
}
