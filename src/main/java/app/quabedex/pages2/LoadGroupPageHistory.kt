/*
 * Loads a group's page history and writes the outcome into Compose state: loading is raised and
 * the error cleared first, then either the page list or the error message is set and the failure
 * logged.
 */
package app.quabedex.pages2

import androidx.compose.runtime.MutableState
import app.quabedex.models.Group
import app.quabedex.models.Page
import app.quabedex.models.pagesFromServer
import app.quabedex.services.ApiResult
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.PageRefreshRequest

private suspend fun loadGroupPageHistory(request: PageRefreshRequest, loadingState: MutableState<Boolean>, errorState: MutableState<String?>, group: Group, pagesState: MutableState<List<Page>?>) {
    loadingState.value = true
    errorState.value = null
    // A null result from load returns at once, before any later state update.
    when (val result = request.load(GroupPageHistoryFetch(group))) {
        null -> return
        is ApiResult.Success -> {
            pagesState.value = pagesFromServer(result.data.pages)
        }
        is ApiResult.Error -> {
            errorState.value = result.message
            Logger.error(LogPrivacyFormatter.apiResultError("Group Page history load failed", result.code), "GroupDetail")
        }
    }
    // Reached after either the success or the error branch.
    loadingState.value = false
}
