/*
 * Deletes a group by calling the API directly rather than through the view model. On success it
 * shows a toast and reloads the session.
 */
package app.feedback

import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.pages.ToastController
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger

/**
 * Helper to delete a group via [API.groupDelete].
 */
private suspend inline fun deleteGroupJob(groupId: Int, viewModel: GroupViewModel) {
    when (val result = API.groupDelete(groupId)) {
        is ApiResult.Success -> {
            ToastController.showSuccess(AppContextHolder.context?.let { StringResolver.resolve(it, "Group deleted") } ?: "Group deleted")
            viewModel.reloadSession()
        }
        is ApiResult.Error -> {
            Logger.error(LogPrivacyFormatter.apiResultError("Group deletion failed", result.code), "GroupsVM")
        }
    }
}
