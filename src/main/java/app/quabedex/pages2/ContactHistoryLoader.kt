package app.quabedex.pages2

import androidx.compose.runtime.MutableState
import app.quabedex.models.Contact
import app.quabedex.models.PageDetail
import app.quabedex.services.PageReadFailure
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

/** The contact screen's history load, bound to its contact, scope, request and states. */
fun contactHistoryLoader(
    contact: Contact,
    scope: CoroutineScope,
    refreshRequest: PageRefreshRequest,
    history: MutableState<List<PageDetail>>,
    loading: MutableState<Boolean>,
    failure: MutableState<PageReadFailure?>,
    refreshing: MutableState<Boolean>
): () -> Unit = {
    ContactRefreshTask.loadHistory(
        contact = contact,
        scope = scope,
        refreshRequest = refreshRequest,
        historyState = history,
        loadingState = loading,
        failureState = failure,
        refreshingState = refreshing
    )
}
