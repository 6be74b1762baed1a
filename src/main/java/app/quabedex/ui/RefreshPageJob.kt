/*
 * Loads one page through the refresh request and writes the outcome into the supplied Compose
 * states, keeping the progress flag raised while it works. On success it clears the failure and
 * stores the parsed page. On error it computes a new failure from the previous one; a non-null
 * failure marks the page failed, and a null one only reports a user message.
 */
package app.quabedex.ui

import app.quabedex.models.PageDetail
import app.quabedex.services.ApiResult
import app.quabedex.services.PageDetailResponse
import app.quabedex.services.PageReadFailure
import app.quabedex.services.PageRefreshRequest
import app.error.ErrorMapper
import androidx.compose.runtime.MutableState

suspend fun refreshPageJob(request: PageRefreshRequest, pageNumber: Int, previousFailure: PageReadFailure?, progressState: MutableState<Boolean>, failureState: MutableState<PageReadFailure?>, pageState: MutableState<PageDetail?>, failedState: MutableState<Boolean>): Unit {
    progressState.value = true
    // A null result ends the job here after clearing the progress flag; no other state is touched.
    val result = request.load { fetchPage(pageNumber) } ?: run {
        progressState.value = false
        return
    }
    when (result) {
        is ApiResult.Success -> {
            failureState.value = null
            pageState.value = PageDetail.fromJson((result.data as PageDetailResponse).page)
            failedState.value = false
        }
        is ApiResult.Error -> {
            val next = PageReadFailure.after(pageNumber, result, previousFailure)
            failureState.value = next
            // When after returns null, the failure is cleared and the current page is kept.
            if (failureState.value != null) {
                pageState.value = null
                failedState.value = true
            } else {
                ErrorReporter.report(ErrorMapper.userMessage(result))
            }
        }
    }
    progressState.value = false
}
