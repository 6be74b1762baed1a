/*
 * Emits GroupInviteDismissed with the group id into the client's _events stream.
 */
package app.quabedex.services

suspend fun WsClient.emitGroupInviteDismissed(groupId: Int) { _events.emit(WsEvent.GroupInviteDismissed(groupId)) }
