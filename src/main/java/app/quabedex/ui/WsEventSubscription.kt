/*
 * Feeds the shared WebSocket event stream into a WsEventHandler bound to one contact's board
 * states.
 */
package app.quabedex.ui

import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.WsClient
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal suspend fun WsEventSubscription(
    contact: Contact,
    refreshRequest: PageRefreshRequest,
    pages: MutableState<List<Page>>,
    selectedIds: MutableState<Set<Long>>,
    error: MutableState<String?>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
    boardState: MutableState<BoardUiState>
) {
    val emitter = WsEventHandler(pages, selectedIds, error, loading, refreshing, boardState, contact, refreshRequest, scope)
    // collect suspends the caller until the flow ends or is cancelled, handing events to the
    // handler one at a time.
    WsClient.events.collect(emitter)
}
