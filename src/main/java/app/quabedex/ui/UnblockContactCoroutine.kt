/*
 * Unblocks a contact on the server and, on success, removes it from the shared blocked list and
 * shows a toast.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.exit.PageStatus2
import app.exit.ToastController

internal suspend fun unblockContact(c: BlockedUser, message: String, blockedList: MutableState<List<BlockedUser>>) {
    when (val result = API.contactUnblock(c.safeId)) {
        is ApiResult.Success -> {
            // Every entry with that safeId is dropped, which also removes any duplicates of it.
            blockedList.value = blockedList.value.filter { it.safeId != c.safeId }
            ToastController.show(message,
                PageStatus2.SUCCESS)
        }
        is ApiResult.Error -> ToastController.showDanger(result.message)
    }
}
