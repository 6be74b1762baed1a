/*
 * Emits GroupInviteRequest carrying the json map as given into the client's _events.
 */
package app.quabedex.services

suspend fun WsClient.emitGroupInviteRequest(json: Map<String, Any>) { _events.emit(WsEvent.GroupInviteRequest(json)) }
