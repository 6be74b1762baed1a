/*
 * Collects WebSocket events and keeps one contact's page board in the shared Compose states up to
 * date. Matching events start a reload through launchPingRequest, which gets the same states,
 * refresh request and scope, so emit returns without waiting for the load.
 */
package app.quabedex.ui

import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.WsEvent
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class WsEventHandler(
    private val pages: MutableState<List<Page>>,
    private val selectedIds: MutableState<Set<Long>>,
    private val error: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val refreshing: MutableState<Boolean>,
    private val boardState: MutableState<BoardUiState>,
    private val contact: Contact,
    private val refreshRequest: PageRefreshRequest,
    private val scope: CoroutineScope
) : FlowCollector<WsEvent> {
    override suspend fun emit(value: WsEvent) {
        // Responded, expired and cancelled pages reload only when their target matches this
        // contact. BoardSnapshotReady always reloads. A notification reloads only when it has no
        // groupId and this contact is sender or recipient. BoardSnapshotDeleted removes that
        // session's pages without reloading. All other events are ignored.
        when (value) {
            is WsEvent.ContactHistoryCleared -> {
                // A clear aimed at another contact is dropped; for this one, pages, selection and
                // error are emptied before launchPingRequest reloads.
                if (value.targetId != contact.safeId) return
                refreshRequest.invalidate()
                pages.value = emptyList()
                selectedIds.value = emptySet()
                error.value = null
                launchPingRequest(loading, refreshing, pages, boardState, contact, refreshRequest, scope)
            }
            is WsEvent.PageResponded -> if (value.target.matchesContact(contact.safeId)) launchPingRequest(loading, refreshing, pages, boardState, contact, refreshRequest, scope)
            is WsEvent.PageExpired -> if (value.target.matchesContact(contact.safeId)) launchPingRequest(loading, refreshing, pages, boardState, contact, refreshRequest, scope)
            is WsEvent.PageCancelled -> if (value.target.matchesContact(contact.safeId)) launchPingRequest(loading, refreshing, pages, boardState, contact, refreshRequest, scope)
            is WsEvent.BoardSnapshotReady -> launchPingRequest(loading, refreshing, pages, boardState, contact, refreshRequest, scope)
            is WsEvent.NotificationReceived -> if (value.page.groupId == null && (value.page.fromId == contact.safeId || value.page.toId == contact.safeId)) launchPingRequest(loading, refreshing, pages, boardState, contact, refreshRequest, scope)
            is WsEvent.BoardSnapshotDeleted -> pages.value = pages.value.filterNot { it.boardSessionId == value.sessionId }
            else -> Unit
        }
    }
}
