/*
 * Fills a lazy list for a contact screen. invoke adds optional header items in a fixed order,
 * followed by one item per feed entry. The header items are a nearby-access rationale, a history
 * error row, two fixed singleton rows, and one section each for an active PTT session and an
 * active board session. Which of them appear depends on the state values read at the moment invoke
 * runs.
 */
package app.quabedex.ui2

import androidx.compose.foundation.lazy.LazyListScope
import app.board.BoardActiveSessionPlaceholder
import app.composable.ComposableLambda
import app.layout.ListKeyProvider
import app.runtime.MutableState2
import app.util.ErrorReporter
import app.quabedex.board.BoardActiveSession
import app.quabedex.models.Contact
import app.quabedex.ptt.PttActiveSession
import app.quabedex.security.ContactIdentityKeyUiState
import app.quabedex.security.NearbyAccessRequest
import app.quabedex.services.PageRefreshRequest
import app.quabedex.ui.ContactRowContent
import app.quabedex.ui.IndexedListGetter
import app.quabedex.ui.KeySelectorLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Passed where a LazyListScope builder lambda is expected; the builder reads its constructor
 * values on each invocation.
 */
class ContactScreenContent2(val pingHistoryError: Boolean, val activePttSession: PttActiveSession?, val activeBoardSession: BoardActiveSession?, val feedItems: List<Any?>, val pendingNearbyRequest: MutableState2, val pendingNearbyResponse: NearbyAccessRequest, val nearbyRequestState: MutableState2, val contact: Contact, val scope: CoroutineScope, val generalInfo: MutableState2, val pingError: PageRefreshRequest, val pageError: MutableState2, val pingState: MutableState2, val pageState: MutableState2, val pingSummary: Contact, val keyLockValue: Long, val keyLockIcon: MutableState2, val alertState: ContactIdentityKeyUiState, val alertEvent: MutableState2, val alertSendState: MutableState2) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // Shown only while the nearby request step equals RATIONALE.
        if (pendingNearbyRequest.value == NearbyAccessRequest.Step.RATIONALE) {
            listScope.item(key = "nearby_access", content = ComposableLambda(-412569100, NearbyRationaleContent(pendingNearbyResponse, 1), true))
        }
        val value = nearbyRequestState.value
        // nearbyRequestState is read as a nullable String; a non-null value adds the history_error
        // row and is passed into the row content.
        val item = value as String?
        if (item != null) {
            val rowContent = ContactRowContent(item, contact, scope, generalInfo, nearbyRequestState, pingError, pageError, pingState)
            val key = "history_error"
            listScope.item(key = key, content = ComposableLambda(-366860401, rowContent, true))
        }
        // The cast requires pageState to hold a Boolean; null or any other type throws.
        if (pageState.value as Boolean) {
            listScope.item(key = "ping_history_error", content = ComposableSingletons.groupEmptyContent)
        }
        if (pingHistoryError) {
            listScope.item(key = "ping_history_loading", content = ComposableSingletons.groupFooterContent)
        }
        val pttSession = activePttSession
        if (pttSession != null) {
            // Session items are keyed from the session id, so the key changes when a different
            // session becomes active.
            val key = ErrorReporter.prefixed(pttSession.sessionId, "active_ptt_")
            val section = ScreenSectionContent(pttSession, scope, contact, 0)
            listScope.item(key = key, content = ComposableLambda(678764809, section, true))
        }
        val boardSession = activeBoardSession
        if (boardSession != null) {
            val key = ErrorReporter.prefixed(boardSession.sessionId, "active_board_")
            val section = ScreenSectionContent(boardSession, scope, contact, 1)
            listScope.item(key = key, content = ComposableLambda(-1519625570, section, true))
        }
        // Feed keys come from ListKeyProvider with KeySelectorLambda, and content types come from
        // IndexedListGetter over the same list; every feed row is drawn by one
        // TimelineItemContent.
        val keySelector = KeySelectorLambda(8)
        val items = feedItems
        val size = items.size
        val keyProvider = ListKeyProvider(keySelector, items, 9)
        val contentTypes = IndexedListGetter(3, items)
        val itemContent = TimelineItemContent(items, pingSummary, keyLockValue, keyLockIcon, contact, scope, generalInfo, nearbyRequestState, pingError, pageError, pingState, alertState, alertEvent, alertSendState)
        val content = ComposableLambda(802480018, itemContent, true)
        // Feed rows follow all header items, and Compose requires their keys to differ from one
        // another and from the header keys.
        listScope.items(size, keyProvider, contentTypes, content)
    }
}
