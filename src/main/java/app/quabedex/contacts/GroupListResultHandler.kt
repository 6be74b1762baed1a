/*
 * Applies a group list load result and an availability signal to a GroupsViewModel's shared flows.
 * On success the result handler replaces the groups and clears the error. On failure it sets a
 * mapped message. Both branches clear the loading flag and report an event through eventSource.
 * The availability handler mirrors its flag into refreshingState.
 */
package app.quabedex.contacts

import app.error.ErrorMapper
import app.quabedex.models.Group
import app.quabedex.services.ApiResult
import app.quabedex.services.GroupListResponse
import app.quabedex.services.LogPrivacyFormatter

internal class GroupListResultHandler(private val viewModel: GroupsViewModel) :
    (ApiResult<GroupListResponse>) -> Unit {
    override fun invoke(result: ApiResult<GroupListResponse>) {
        when (result) {
            is ApiResult.Success -> {
                viewModel.groupsFlow.value = result.data.groups.map { Group.fromJson(it) }
                viewModel.errorFlow.value = null
                viewModel.loadingFlow.value = false
                // The count is read back from groupsFlow after the assignment above, so it is the
                // number of groups just set.
                viewModel.eventSource(true, "Loaded ${viewModel.groupsFlow.value.size} groups")
            }

            is ApiResult.Error -> {
                // On error the previously loaded groups stay in place; only the error, the loading
                // flag and a log event change.
                viewModel.errorFlow.value = ErrorMapper.messageFor(result)
                viewModel.loadingFlow.value = false
                viewModel.eventSource(
                    false,
                    LogPrivacyFormatter.apiResultError("Group list load failed", result.code)
                )
            }
        }
    }
}

internal class GroupAvailabilityHandler(private val viewModel: GroupsViewModel) : (Boolean) -> Unit {
    override fun invoke(available: Boolean) {
        // Only a true value clears the error; false leaves any earlier error in place.
        viewModel.refreshingState.value = available
        if (available) {
            viewModel.errorFlow.value = null
        }
    }
}
