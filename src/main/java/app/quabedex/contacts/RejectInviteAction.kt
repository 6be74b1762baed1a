/*
 * Calls the controller's roleLoader for the group and, on success, shows an invite-rejected toast
 * and dismisses the group invite.
 */
package app.quabedex.contacts

import app.exit.PageStatus2
import app.exit.ToastController
import app.feedback.AppContextHolder
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger

internal class RejectInviteAction(
    private val viewModel: GroupController,
    private val groupId: Int,
) {
    suspend operator fun invoke() {
        when (val result = viewModel.roleLoader(groupId)) {
            is ApiResult.Success -> {
                ToastController.show(AppContextHolder.localize("Group invite rejected"), PageStatus2.SUCCESS)
                viewModel.dismissGroupInvite(groupId)
            }
            is ApiResult.Error -> {
                Logger.error(
                    "Group invite rejection failed group=$groupId: code=${result.code}",
                    tag = "GroupsVM",
                )
                // The codes no_pending_invite and group_404 also dismiss the invite locally; any
                // other error leaves it in place.
                when (result.code) {
                    "no_pending_invite", "group_404" -> viewModel.dismissGroupInvite(groupId)
                    else -> Unit
                }
            }
        }
    }
}
