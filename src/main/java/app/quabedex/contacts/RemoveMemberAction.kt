/*
 * Removes one member through the API. Only on success does it show a localized toast, reload the
 * group through selectGroup and refresh the session. A failed request does nothing visible.
 */
package app.quabedex.contacts

import android.content.Context
import app.quabedex.pages.ToastType
import app.exit.ToastController
import app.feedback.AppContextHolder
import app.error.StringResources
import app.quabedex.services.API
import app.quabedex.services.ApiResult

/** Removes [memberId] from the group; on success shows a toast and updates [owner]. */
suspend fun removeMemberAction(groupId: Int, memberId: String, owner: GroupsViewModel) {
    if (API.groupRemoveMember(groupId, memberId) is ApiResult.Success) {
        val context: Context? = AppContextHolder.context
        // Without a held context, the untranslated text is shown.
        ToastController.show(if (context != null) StringResources.localize(context, "Member removed") else "Member removed", ToastType.SUCCESS)
        owner.selectGroup(groupId)
        owner.refreshSession()
    }
}
