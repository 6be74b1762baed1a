/*
 * Emits GroupDissolved with the group's id and name into the client's _events.
 */
package app.quabedex.services

suspend fun WsClient.emitGroupDissolved(groupId: Int, groupName: String) { _events.emit(WsEvent.GroupDissolved(groupId, groupName)) }
