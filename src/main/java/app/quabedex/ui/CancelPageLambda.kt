/*
 * Suspend function object that asks the API to cancel one page. On success it reports the
 * cancellation by page name, refreshes page polling and then calls onDone; an error result skips
 * all three.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.PagePollingMgr
import kotlinx.coroutines.CoroutineScope

class CancelPageLambda(
    val pageId: Int,
    val pageName: String,
    val onDone: () -> Unit,
    val busyState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val result = API.pageCancel(pageId)
        when (result) {
            is ApiResult.Success -> {
                SecureStorageReporter.onPageCancelled(pageName)
                PagePollingMgr.refresh()
                onDone.invoke()
            }
            is ApiResult.Error -> {}
        }
        // Runs after either result, so a failed cancel still clears the busy flag that the caller
        // set.
        busyState.value = false
    }
}
