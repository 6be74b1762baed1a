/*
 * Fetches a group's members, stores them in the controller's member holder, and merges any page
 * quick settings sent with the group into the matching entry of groupsFlow. The busy flag is held
 * for the whole request and cleared in finally; errors are ignored.
 */
package app.quabedex.contacts

import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.PageQuickSettings
import app.quabedex.services.API
import app.quabedex.services.ApiResult

internal class LoadGroupMembersAction(
    private val viewModel: GroupController,
    private val groupId: Int,
) {
    suspend operator fun invoke() {
        viewModel.busyFlow.value = true
        try {
            when (val result = API.groupMembers(groupId)) {
                is ApiResult.Success -> {
                    // Members are stored on success even when no page settings came back.
                    viewModel.membersHolder.store(
                        groupId,
                        result.data.members.map(GroupMember::fromJson),
                    )
                    // Without page settings in the payload, groupsFlow is left untouched and
                    // pageSettingsKnown keeps its old value.
                    if (PageQuickSettings.isPresent(result.data.group)) {
                        val settings = PageQuickSettings.fromJson(result.data.group)
                        viewModel.groupsFlow.value =
                            viewModel.groupsFlow.value.map { group: Group ->
                                if (group.id == groupId) {
                                    // Only the matching id is copied; e.g. for groupId 5 and
                                    // groups with ids 3 and 5, only the second gets the new
                                    // settings.
                                    group.copy(
                                        pageSettings = settings,
                                        pageSettingsKnown = true,
                                    )
                                } else {
                                    group
                                }
                            }
                    }
                }
                is ApiResult.Error -> Unit
            }
        } finally {
            // In a finally block, so a thrown exception or cancellation also clears busy.
            viewModel.busyFlow.value = false
        }
    }
}
