/*
 * Removes one member from a group. On success it shows a localized confirmation, then reloads that
 * group and the contacts. A failure shows nothing and is not logged.
 */
package app.quabedex.contacts

import android.content.Context
import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.ui.MessageBanner

private class RemoveGroupMemberAction(
    private val groupId: Int,
    private val memberId: String,
    private val vm: GroupsViewModel,
) {
    suspend fun run() {
        when (API.groupRemoveMember(groupId, memberId)) {
            is ApiResult.Success -> {
                // With no held context, the English text is shown as is.
                val context: Context? = AppContextHolder.context
                MessageBanner.showSuccess(
                    if (context != null) StringResources.localize(context, "Member removed")
                    else "Member removed"
                )
                vm.loadGroup(groupId)
                vm.reloadContacts()
            }
            is ApiResult.Error -> Unit
        }
    }
}
