/*
 * Applies incoming socket events for groups to the shared state of GroupsViewModel: the group list
 * flow, the member holder, the pending-invite list and its dismissal and arrival maps. Updates
 * patch the group list directly, while invite, removal and dissolution events only trigger a
 * session refresh. Invite requests are parsed from a loose payload map and added at most once per
 * group. Each handler reads the flows' current values and writes back a whole new list.
 */
package app.quabedex.contacts

import app.quabedex.models.Group
import app.quabedex.models.PendingGroupInvite
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.WsEvent
import kotlinx.coroutines.flow.FlowCollector

class GroupEventCollector(private val viewModel: GroupsViewModel) : FlowCollector<WsEvent> {
    override suspend fun emit(event: WsEvent) {
        when (event) {
            is WsEvent.GroupUpdated -> {
                // The rebuilt list keeps the old order, so the updated group stays at its index:
                // with groups [1, 2, 3], an update to 2 gives [1, 2', 3].
                val list = viewModel.groupsFlow.value
                if (list.any { it.id == event.group.id }) {
                    // Known group: replace its row, merging in the settings held locally
                    val newList = mutableListOf<Group>()
                    for (g in list) {
                        if (g.id == event.group.id) {
                            newList.add(event.group.mergingSettings(g))
                        } else {
                            newList.add(g)
                        }
                    }
                    viewModel.groupsFlow.value = newList
                } else {
                    // Unknown group: append it
                    viewModel.groupsFlow.value = list + event.group
                }
                // Store the member list that came with the event.
                viewModel.membersHolder.store(event.group.id, event.members)
                // An update for a group that is listed among the pending invites also removes that
                // invite.
                val invites = viewModel.pendingInvitesState.value
                if (invites.any { it.groupId == event.group.id }) {
                    viewModel.dismissGroupInvite(event.group.id)
                }
            }
            is WsEvent.GroupInvited -> {
                // These three events carry no local patch; state is reloaded through
                // refreshSession instead.
                viewModel.refreshSession()
            }
            is WsEvent.GroupRemoved -> {
                viewModel.refreshSession()
            }
            is WsEvent.GroupDissolved -> {
                viewModel.refreshSession()
            }
            is WsEvent.GroupInviteRequest -> {
                val groupData = event.payload["group"] as? Map<*, *>
                // The id may be any Number type from the parsed payload and is narrowed with
                // toInt, so 7.0 becomes 7.
                val groupIdInt = (groupData?.get("id") as? Number)?.toInt()
                val groupName = groupData?.get("name") as? String
                val inviterId = event.payload["inviter_id"] as? String
                val inviterNick = event.payload["inviter_nickname"] as? String
                // All four fields must be present with the expected types; if any is missing,
                // nothing is added and only an error is logged.
                if (groupIdInt != null && groupName != null && inviterId != null && inviterNick != null) {
                    // Clear any earlier dismissal of this group.
                    viewModel.dismissedUntil.remove(groupIdInt)
                    // A repeat request for a group that is already pending adds nothing, though
                    // its dismissal entry was still cleared above.
                    if (!viewModel.pendingInvitesState.value.any { it.groupId == groupIdInt }) {
                        val invite = PendingGroupInvite(
                            groupId = groupIdInt,
                            groupName = groupName,
                            inviterId = inviterId,
                            inviterNickname = inviterNick,
                            tsA = System.currentTimeMillis() / 1000,
                        )
                        viewModel.pendingInvitesState.value = viewModel.pendingInvitesState.value + invite
                        // Remember when the invite arrived.
                        viewModel.invitedGroups[groupIdInt] = System.currentTimeMillis()
                        Logger.info("Group invite added: group=$groupIdInt from WS (inviter identity omitted)", "GroupsVM")
                    }
                } else {
                    Logger.error(LogPrivacyFormatter.incompletePayload("WS group_invite_request", event.payload), "GroupsVM")
                }
            }
            is WsEvent.GroupInviteDismissed -> {
                viewModel.dismissGroupInvite(event.groupId)
            }
            else -> {}
        }
    }
}
