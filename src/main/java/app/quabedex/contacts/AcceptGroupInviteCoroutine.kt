/*
 * Accepts one group invite through the view model's loader, then either confirms and clears it or
 * logs why it failed.
 */
package app.quabedex.contacts

import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.feedback.AppContextHolder
import app.error.StringResources
import app.quabedex.pages.ToastType
import app.exit.ToastController

class AcceptGroupInviteCoroutine(
    private val groupId: Int,
    private val viewModel: GroupsViewModel,
) {
    suspend fun run() {
        when (val result = viewModel.inviteLoader(groupId)) {
            is ApiResult.Success -> {
                val context = AppContextHolder.context
                // The toast falls back to the unlocalized text when no app context is held.
                ToastController.show(
                    if (context != null) StringResources.localize(context, "Group invite accepted") else "Group invite accepted",
                    ToastType.SUCCESS
                )
                // The invite is dismissed before the session is refreshed; both steps run only on
                // success.
                viewModel.dismissGroupInvite(groupId)
                viewModel.refreshSession()
            }
            is ApiResult.Error -> {
                // Any error code other than the two below leaves the invite in the pending list.
                Logger.error("Group invite acceptance failed group=$groupId: code=${result.code}", "GroupsVM")
                // Drop the invite when the server no longer knows it or the group.
                if (result.code == "no_pending_invite" || result.code == "group_404") {
                    viewModel.dismissGroupInvite(groupId)
                }
            }
        }
    }
}
