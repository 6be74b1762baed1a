/*
 * Forwards push notification data to FindMeSessionMgr as an incoming request.
 */
package app.quabedex.findme

suspend fun handlePush(data: Map<String, Any?>) = FindMeSessionMgr.receiveIncomingRequest(data)
