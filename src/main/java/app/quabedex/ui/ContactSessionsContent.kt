/*
 * Builds the lazy list for one contact's history screen. Optional status rows come first:
 * nearby-access notice, history error, ping-history error, loading indicator, then the active PTT
 * and board sessions. After them comes one timeline row per entry in contacts, and a bottom spacer
 * closes the list. Each optional row appears only when its state or argument calls for it. The
 * state values are read each time the list content is built.
 */
package app.quabedex.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import app.quabedex.board.BoardActiveSession
import app.quabedex.models.Contact
import app.quabedex.ptt.PttActiveSession
import app.quabedex.security.ContactIdentityKeyUiState
import app.quabedex.security.NearbyAccessRequest
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

/**
 * contact is forwarded unchanged to every row composable except the nearby notice, ping-history
 * error, loading and spacer rows.
 */
class ContactSessionsContent(
    private val isLoading: Boolean,
    private val pttSession: PttActiveSession?,
    private val boardSession: BoardActiveSession?,
    private val contacts: List<Contact>,
    private val stepState: MutableState<NearbyAccessRequest.Step>,
    private val nearbyRequest: NearbyAccessRequest,
    private val errorMessageState: MutableState<String?>,
    private val contact: Contact,
    private val scope: CoroutineScope,
    private val unlockState: MutableState<*>,
    private val pageRefreshRequest: PageRefreshRequest,
    private val historyErrorState: MutableState<*>,
    private val sessionPickState: MutableState<*>,
    private val pingHistoryState: MutableState<Boolean>,
    private val sessionSeed: Long,
    private val keyUiState: ContactIdentityKeyUiState,
    private val listState: MutableState<*>,
    private val selectedState: MutableState<*>,
    private val expandedState: MutableState<*>,
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        // The notice is shown only while the nearby request is at its RATIONALE step; any other
        // step adds no row.
        if (stepState.value == NearbyAccessRequest.Step.RATIONALE) {
            listScope.item(key = "nearby_access") {
                NearbyAccessNoticeItem(nearbyRequest)
            }
        }
        // The message is read once into a local, and that value builds the row; errorMessageState
        // itself is also handed on to the row.
        val message = errorMessageState.value
        if (message != null) {
            listScope.item(key = "history_error") {
                HistoryErrorItem(
                    message,
                    contact,
                    scope,
                    unlockState,
                    errorMessageState,
                    pageRefreshRequest,
                    historyErrorState,
                    sessionPickState
                )
            }
        }
        if (pingHistoryState.value) {
            listScope.item(key = "ping_history_error") { PingHistoryErrorItem() }
        }
        // Nothing here makes the loading row and the error rows exclusive, so they can appear
        // together.
        if (isLoading) {
            listScope.item(key = "ping_history_loading") { PingHistoryLoadingItem() }
        }
        if (pttSession != null) {
            // The key embeds the session id, so session 42 gives active_ptt_42. A different
            // session gets a new item instead of reusing the old row's remembered state.
            listScope.item(key = "active_ptt_" + pttSession.sessionId) {
                ActivePttSessionItem(pttSession, scope, contact)
            }
        }
        if (boardSession != null) {
            listScope.item(key = "active_board_" + boardSession.sessionId) {
                ActiveBoardSessionItem(boardSession, scope, contact)
            }
        }
        // Timeline rows are keyed by Contact.id, and a lazy list does not allow two items with the
        // same key, so ids must be unique within contacts.
        listScope.items(contacts, key = { it.id }) { entry ->
            ContactTimelineContent(
                entry,
                sessionSeed,
                contact,
                scope,
                unlockState,
                errorMessageState,
                pageRefreshRequest,
                historyErrorState,
                sessionPickState,
                keyUiState,
                listState,
                selectedState,
                expandedState
            )
        }
        // The spacer has no key, unlike every row above it.
        listScope.item { HistoryBottomSpacer() }
    }
}
