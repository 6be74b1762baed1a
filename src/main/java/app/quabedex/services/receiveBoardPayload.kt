/*
 * Passes the json payload unchanged to BoardSessionMgr.receiveIncomingPayload and suspends until
 * it returns.
 */
package app.quabedex.services

import app.quabedex.board.BoardSessionMgr

private suspend fun receiveBoardPayload(json: Map<String, Any?>) {
    BoardSessionMgr.receiveIncomingPayload(json)
}
