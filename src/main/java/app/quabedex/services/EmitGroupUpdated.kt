/*
 * Emits GroupUpdated with the group and its member list into the client's _events.
 */
package app.quabedex.services

import app.quabedex.models.Group
import app.quabedex.models.GroupMember

suspend fun WsClient.emitGroupUpdated(group: Group, members: List<GroupMember>) { _events.emit(WsEvent.GroupUpdated(group, members)) }
