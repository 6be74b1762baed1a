/*
 * Asks the API to cancel a page's task. Only on success does it show the message as a toast,
 * refresh polling and notify the caller.
 */
package app.quabedex.pages

import androidx.compose.runtime.MutableState
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.PagePollingMgr

internal suspend fun cancelPageTask(
    pageId: Int,
    message: String,
    onRequestUpdate: () -> Unit,
    inProgress: MutableState<Boolean>
) {
    when (API.pageCancel(pageId)) {
        is ApiResult.Success -> {
            ToastController.showSuccess(message)
            PagePollingMgr.refresh()
            onRequestUpdate()
        }

        is ApiResult.Error -> {}
    }
    // Reached after either result, so the in-progress flag is cleared whether or not the cancel
    // succeeded.
    inProgress.value = false
}
