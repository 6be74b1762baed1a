/*
 * Passes the request to FindMeSessionMgr, and sends an ack only if it returns true and ackId is
 * not null.
 */
package app.quabedex.services

import app.quabedex.findme.FindMeSessionMgr

suspend fun wsClientHandleMessage30(json: Map<String, Any?>, ackId: String?) {
    if (FindMeSessionMgr.receiveIncomingRequest(json)) {
        ackId?.let { WsClient.send("ack", mapOf("ack_id" to it)) }
    }
}
