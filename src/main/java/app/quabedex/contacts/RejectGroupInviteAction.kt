/*
 * Rejects a pending group invite through the view model. On success it shows a localized banner
 * and removes the invite from the list. On failure it logs the group id and error code.
 */
package app.quabedex.contacts

import android.content.Context
import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.ui.MessageBanner

internal class RejectGroupInviteAction(
    private val vm: GroupsViewModel,
    private val groupId: Int,
) {
    suspend fun run() {
        when (val result = vm.rejectInvite(groupId)) {
            is ApiResult.Success -> {
                // Without a held application context, the English text is shown untranslated.
                val context: Context? = AppContextHolder.context
                MessageBanner.showSuccess(
                    if (context != null) StringResources.localize(context, "Group invite rejected")
                    else "Group invite rejected"
                )
                vm.dismissGroupInvite(groupId)
            }
            is ApiResult.Error -> {
                Logger.error(
                    "Group invite rejection failed group=$groupId: code=${result.code}",
                    "GroupsVM"
                )
                // The server no longer holds this invite, so it is dropped locally as well.
                val suppress = result.code == "no_pending_invite" ||
                    result.code == "group_404"
                // Any other error code leaves the invite listed and shows no message.
                if (suppress) vm.dismissGroupInvite(groupId)
            }
        }
    }
}
