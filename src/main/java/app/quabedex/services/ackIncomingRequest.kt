/*
 * Sends an "ack" carrying ackId only when receiveIncomingRequest(json) returns true and ackId is
 * non-null.
 */
package app.quabedex.services

import app.quabedex.findme.FindMeSessionMgr

private suspend fun ackIncomingRequest(json: Map<String, Any?>, ackId: String?) {
    if (FindMeSessionMgr.receiveIncomingRequest(json)) {
        if (ackId != null) WsClient.send("ack", mapOf("ack_id" to ackId))
    }
}
