/*
 * Hands the decoded message map unchanged to BoardSessionMgr's incoming-payload handler.
 */
package app.quabedex.services

import app.quabedex.board.BoardSessionMgr

suspend fun wsClientHandleMessage23(json: Map<String, Any?>) {
    BoardSessionMgr.receiveIncomingPayload(json)
}
