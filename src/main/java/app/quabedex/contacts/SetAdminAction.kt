/*
 * Grants or revokes admin rights. Only on success does it show a toast and reload the group.
 * Unlike member removal, it does not refresh the session, and failures stay silent.
 */
package app.quabedex.contacts

import android.content.Context
import app.quabedex.pages.ToastType
import app.exit.ToastController
import app.feedback.AppContextHolder
import app.error.StringResources
import app.quabedex.services.API
import app.quabedex.services.ApiResult

/** Grants or revokes admin rights of [memberId]; on success shows a toast and updates [owner]. */
suspend fun setAdminAction(groupId: Int, memberId: String, isAdmin: Boolean, owner: GroupsViewModel) {
    if (API.groupSetAdmin(groupId, memberId, isAdmin) is ApiResult.Success) {
        // true yields "Set as admin" and false yields "Removed from admin"; either is localized
        // when a context is held.
        val message = if (isAdmin) "Set as admin" else "Removed from admin"
        val context: Context? = AppContextHolder.context
        ToastController.show(if (context != null) StringResources.localize(context, message) else message, ToastType.SUCCESS)
        owner.selectGroup(groupId)
    }
}
