/*
 * Fills a lazily built list for a pages screen by appending rows to a LazyScope in a fixed order:
 * conditional status rows first, then any active PTT and board sessions, then one keyed interval
 * covering every history item. Plain values such as loading, the sessions and items are fixed when
 * the object is built. The ValueState fields are read each time invoke runs, so the rows shown
 * follow their current values.
 */
package app.quabedex.pages2

import app.main.ItemKeyLambda
import app.quabedex.board.BoardActiveSession
import app.quabedex.models.Contact
import app.quabedex.pages.HistoryErrorContent
import app.quabedex.pages.ItemTypeLambda
import app.quabedex.pages.SessionContentLambda
import app.quabedex.ptt.PttActiveSession
import app.quabedex.security.ContactIdentityKeyUiState
import app.quabedex.security.NearbyAccessRequest
import app.quabedex.services.PageRefreshRequest
import composition.TrackedLambda
import lazyui.LazyIntervalContent
import lazyui.LazyScope
import lists.IndexedKeyLambda
import state.ValueState
import strings.StringBuilderOps
import work.WorkScope

/**
 * Several fields are passed on unchanged to HistoryErrorContent and HistoryItemContent, so a
 * change to their types reaches those constructors too.
 */
class PagesListContent(
    @JvmField val loading: Boolean,
    @JvmField val pttSession: PttActiveSession?,
    @JvmField val boardSession: BoardActiveSession?,
    @JvmField val items: List<*>,
    @JvmField val nearbyStep: ValueState<NearbyAccessRequest.Step?>,
    @JvmField val nearbyRequest: NearbyAccessRequest,
    @JvmField val historyError: ValueState<String?>,
    @JvmField val contact: Contact,
    @JvmField val scope: WorkScope,
    @JvmField val errorState: ValueState<*>,
    @JvmField val refreshRequest: PageRefreshRequest,
    @JvmField val pageState: ValueState<*>,
    @JvmField val historyFlow: ValueState<*>,
    @JvmField val pingErrorState: ValueState<Boolean>,
    @JvmField val peerContact: Contact,
    @JvmField val timestamp: Long,
    @JvmField val pendingState: ValueState<*>,
    @JvmField val keyUiState: ContactIdentityKeyUiState,
    @JvmField val identityState: ValueState<*>,
    @JvmField val extraState: ValueState<*>,
) : (LazyScope) -> Unit {

    override fun invoke(lazyScope: LazyScope) {
        val itemSpacing = PagesMetrics.itemSpacing
        // Only the RATIONALE step adds the nearby access row; a null step or any other step adds
        // nothing.
        if (nearbyStep.value == NearbyAccessRequest.Step.RATIONALE) {
            LazyScope.addItem(lazyScope, "nearby_access", TrackedLambda(-412569100, NearbyAccessItemContent(nearbyRequest, 1), true), 2)
        }
        // The message is read once, so the null check and the content built from it see the same
        // string.
        val str = historyError.value
        if (str != null) {
            val content = HistoryErrorContent(str, contact, scope, errorState, historyError, refreshRequest, pageState, historyFlow)
            LazyScope.addItem(lazyScope, "history_error", TrackedLambda(-366860401, content, true), 2)
        }
        if (pingErrorState.value) {
            LazyScope.addItem(lazyScope, "ping_history_error", PingEventLambdas.errorItem, 2)
        }
        // Loading does not exclude the error rows above it, so an error row and the loading row
        // can appear together.
        if (loading) {
            LazyScope.addItem(lazyScope, "ping_history_loading", PingEventLambdas.loadingItem, 2)
        }
        if (pttSession != null) {
            // Keys carry a kind-specific prefix, so a PTT session and a board session with the
            // same id still get distinct keys.
            val key = StringBuilderOps.prefix(pttSession.sessionId, "active_ptt_")
            val content = SessionContentLambda(pttSession, scope, contact, 1)
            LazyScope.addItem(lazyScope, key, TrackedLambda(678764809, content, true), 2)
        }
        if (boardSession != null) {
            val key = StringBuilderOps.prefix(boardSession.sessionId, "active_board_")
            val content = SessionContentLambda(boardSession, scope, contact, 2)
            LazyScope.addItem(lazyScope, key, TrackedLambda(-1519625570, content, true), 2)
        }
        val itemKey = ItemKeyLambda(17)
        val size = items.size
        // The key and type lambdas are built over the same items list as the content, and size
        // sets the interval length, so an empty list adds no history rows.
        val keyForIndex = IndexedKeyLambda(itemKey, items, 9)
        val typeForIndex = ItemTypeLambda(3, items)
        // The interval is added through a cast to LazyIntervalContent, so a LazyScope of any other
        // type makes invoke throw ClassCastException after the rows above have already been added.
        val itemContent = HistoryItemContent(
            items,
            peerContact,
            timestamp,
            pendingState,
            contact,
            scope,
            errorState,
            historyError,
            refreshRequest,
            pageState,
            historyFlow,
            keyUiState,
            identityState,
            extraState,
        )
        (lazyScope as LazyIntervalContent).addItems(size, keyForIndex, typeForIndex, TrackedLambda(802480018, itemContent, true))
    }
}
