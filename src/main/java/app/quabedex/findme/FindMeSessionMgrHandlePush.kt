/*
 * Forwards a push payload map unchanged to receiveIncomingRequest.
 */
package app.quabedex.findme

private suspend fun FindMeSessionMgr.handlePush(data: Map<String, Any>) {
    receiveIncomingRequest(data)
}
