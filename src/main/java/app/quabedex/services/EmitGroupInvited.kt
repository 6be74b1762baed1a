/*
 * Emits a GroupInvited event bundling the group, its member list and the sender id.
 */
package app.quabedex.services

import app.quabedex.models.Group
import app.quabedex.models.GroupMember

suspend fun WsClient.emitGroupInvited(group: Group, members: List<GroupMember>, from: String) { _events.emit(WsEvent.GroupInvited(group, members, from)) }
