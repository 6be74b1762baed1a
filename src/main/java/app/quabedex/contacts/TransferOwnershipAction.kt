package app.quabedex.contacts

import android.content.Context
import app.quabedex.pages.ToastType
import app.exit.ToastController
import app.feedback.AppContextHolder
import app.error.StringResources
import app.quabedex.services.API
import app.quabedex.services.ApiResult

/** Transfers group ownership to [accountId], marking [owner] busy while the request runs. */
suspend fun transferOwnershipAction(owner: GroupsViewModel, groupId: Int, accountId: String, onDone: () -> Unit) {
    // The busy flag is set before the request and cleared after it whether or not it succeeded.
    owner.busyFlow.value = true
    try {
        if (API.groupTransfer(groupId, accountId) is ApiResult.Success) {
            val context: Context? = AppContextHolder.context
            ToastController.show(if (context != null) StringResources.localize(context, "Ownership transferred") else "Ownership transferred", ToastType.SUCCESS)
            owner.refreshSession()
            owner.selectGroup(groupId)
            // onDone runs only on success, after the session and group have been refreshed.
            onDone()
        }
    } finally {
        // In a finally block, so a thrown exception or cancellation also clears the flag.
        owner.busyFlow.value = false
    }
}
