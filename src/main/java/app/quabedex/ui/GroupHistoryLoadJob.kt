/*
 * Returns a coroutine body that loads a group's page history through the refresh request and
 * writes the outcome into states owned by the caller. It first sets loading and clears the error,
 * then stores either the parsed pages or the error message, and finally turns loading off.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.models.Group
import app.quabedex.models.Page
import app.quabedex.services.ApiResult
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

internal fun groupHistoryLoadJob(
    refreshRequest: PageRefreshRequest,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    group: Group,
    pagesState: MutableState<List<Any>>,
): suspend CoroutineScope.() -> Unit = {
    loadingState.value = true
    errorState.value = null
    val result = refreshRequest.load(groupPageHistoryFetch(group))
    // A null result leaves the states untouched.
    if (result != null) {
        // On an error, the previous pages stay in pagesState; only the message changes, and a log
        // entry is written.
        when (result) {
            is ApiResult.Success -> {
                pagesState.value = result.data.pages.map { Page.fromJson(it) }
            }
            is ApiResult.Error -> {
                errorState.value = result.message
                Logger.error(
                    LogPrivacyFormatter.apiResultError("Group Page history load failed", result.code),
                    "GroupDetail"
                )
            }
        }
        loadingState.value = false
    }
}
