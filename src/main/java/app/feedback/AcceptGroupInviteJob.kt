/*
 * Accepts a group invite and keeps local state in step with the server's answer. On success it
 * shows a localized toast, falling back to the literal text when no context exists, then drops the
 * invite and reloads the session.
 */
package app.feedback

import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.pages.ToastController
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger

/**
 * Helper to accept a group invite.
 */
private suspend inline fun acceptGroupInviteJob(groupId: Int, viewModel: GroupViewModel) {
    when (val result = viewModel.onEvent(groupId)) {
        is ApiResult.Success -> {
            ToastController.showSuccess(AppContextHolder.context?.let { StringResolver.resolve(it, "Group invite accepted") } ?: "Group invite accepted")
            val empty = GroupViewModel.EMPTY
            viewModel.dismissInvite(groupId)
            viewModel.reloadSession()
        }
        is ApiResult.Error -> {
            Logger.error("Group invite acceptance failed group=$groupId: code=${result.code}", "GroupsVM")
            // These two codes mean the invite is gone on the server, so only the local copy is
            // dropped; any other error leaves the invite listed.
            if (result.code == "no_pending_invite" || result.code == "group_404") {
                // Stale invite: clean up local state.
                val empty = GroupViewModel.EMPTY
                viewModel.dismissInvite(groupId)
            }
        }
    }
}
