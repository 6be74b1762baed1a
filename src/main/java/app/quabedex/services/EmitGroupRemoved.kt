/*
 * Emits GroupRemoved with the group's id and name into the client's _events.
 */
package app.quabedex.services

suspend fun WsClient.emitGroupRemoved(groupId: Int, groupName: String) { _events.emit(WsEvent.GroupRemoved(groupId, groupName)) }
