/*
 * Sets a member's priority. Only on success does it show a localized toast, reload the group and
 * then run onDone. After a failed request onDone is never called, so any UI it would close stays
 * open.
 */
package app.quabedex.contacts

import android.content.Context
import app.quabedex.pages.ToastType
import app.exit.ToastController
import app.feedback.AppContextHolder
import app.error.StringResources
import app.quabedex.services.API
import app.quabedex.services.ApiResult

/** Sets the priority of [memberId]; on success shows a toast, updates [owner] and calls [onDone]. */
suspend fun setPriorityAction(
    groupId: Int,
    memberId: String,
    priority: Int,
    owner: GroupsViewModel,
    onDone: () -> Unit,
) {
    if (API.groupSetPriority(groupId, memberId, priority) is ApiResult.Success) {
        val context: Context? = AppContextHolder.context
        ToastController.show(if (context != null) StringResources.localize(context, "Priority updated") else "Priority updated", ToastType.SUCCESS)
        owner.selectGroup(groupId)
        // Runs last, after the toast and the selectGroup call.
        onDone()
    }
}
