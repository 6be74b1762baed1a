package app.quabedex.contacts

import android.content.Context
import app.quabedex.pages.ToastType
import app.exit.ToastController
import app.feedback.AppContextHolder
import app.error.StringResources
import app.quabedex.models.PageQuickSettings
import app.quabedex.services.API
import app.quabedex.services.ApiResult

/** Updates a group and its quick settings, marking [owner] busy while the request runs. */
suspend fun updateGroupAction(
    owner: GroupsViewModel,
    groupId: Int,
    accountId: String,
    priority: Int,
    settings: PageQuickSettings?,
    onDone: () -> Unit,
) {
    owner.busyFlow.value = true
    try {
        // Settings are normalized before being sent; null settings send null to leave them out.
        val r = API.groupUpdate(groupId, accountId, priority, settings?.normalized()?.toParam())
        if (r is ApiResult.Success) {
            val context: Context? = AppContextHolder.context
            ToastController.show(if (context != null) StringResources.localize(context, "Group updated") else "Group updated", ToastType.SUCCESS)
            owner.refreshSession()
            owner.selectGroup(groupId)
            // onDone runs only on Success, after the session and selected group are refreshed.
            onDone()
        }
    } finally {
        // In a finally block, so a thrown exception or cancellation also clears the flag.
        owner.busyFlow.value = false
    }
}
