/*
 * Adds a member to a group through the view model's onEvict call. On success it shows a localized
 * toast, reselects the group and reloads the session.
 */
package app.feedback

import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.pages.ToastController
import app.quabedex.services.ApiResult

/**
 * Helper to add a group member.
 */
private suspend inline fun addMemberJob(groupId: Int, viewModel: GroupViewModel, memberId: String) {
    when (val result = viewModel.onEvict(groupId, memberId)) {
        is ApiResult.Success -> {
            ToastController.showSuccess(AppContextHolder.context?.let { StringResolver.resolve(it, "Member added") } ?: "Member added")
            viewModel.selectGroup(groupId)
            viewModel.reloadSession()
        }
        is ApiResult.Error -> {
        }
    }
}
