/*
 * Asks the API to cancel a page; on success it shows a toast, refreshes page polling and runs the
 * cleanup callback, and it clears the loading flag either way.
 */
package app.exit

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.PagePollingMgr
import androidx.compose.runtime.MutableState

private suspend fun pageCancelCoroutine(pageId: Int, loading: MutableState<Boolean>, cleanupReference: () -> Unit, toastKey: String) {
	when (val result = API.pageCancel(pageId)) {
		is ApiResult.Success -> {
			showToast(toastKey, ToastKind.SUCCESS)
			PagePollingMgr.refresh()
			cleanupReference.invoke()
		}
		is ApiResult.Error -> {
		}
	}
	loading.value = false
}
