/*
 * Handles page socket events by updating the view model. An expiry or cancel first writes the new
 * status locally. Any of the three page events reloads the page only if it is the one currently
 * shown. A response can also show a decline notice once. All other events are ignored.
 */
package app.quabedex.contacts

import androidx.lifecycle.viewModelScope
import app.quabedex.models.PageStatus
import app.quabedex.services.DeclineReasonCopy
import app.quabedex.services.PageResultNoticeBook
import app.quabedex.services.WsEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Reacts to page responded, expired and cancelled events: updates the local
 * page status, reloads the page currently shown and surfaces decline reasons.
 */
internal class PageEventHandler(
    private val viewModel: PagesViewModel,
) : FlowCollector<WsEvent> {

    override suspend fun emit(value: WsEvent) {
        when (val event = value) {
            is WsEvent.PageResponded -> {
                if (viewModel.pagesRefreshing) {
                    viewModel.pagesRefreshing = true
                    viewModel.viewModelScope.launch { SentHistoryRefresh(viewModel).run() }
                }
                if (viewModel.userPagesRefreshing) {
                    viewModel.userPagesRefreshing = true
                    viewModel.viewModelScope.launch(block = ReceivedHistoryLoader(viewModel))
                }
                // The reload happens only when a page is shown and its id matches the event. For
                // example, with page 7 open, a response for page 9 does not trigger a reload.
                val currentId = viewModel.currentPageId
                if (currentId != null && currentId == event.pageId) {
                    viewModel.loadPage(event.pageId, null)
                }
                // The notice is shown only if DeclineReasonCopy handles the reason and `claim`
                // then returns true. Thanks to `&&`, `claim` is not called for reasons that are
                // not handled. With no responder, the name is built from a null nickname and an
                // empty id.
                DeclineReasonCopy.takeIf { it.handles(event.reason) && PageResultNoticeBook.claim(event) }
                    ?.notify(
                        event.reason,
                        DeclineReasonCopy.responderName(
                            event.responder?.nickname,
                            event.responder?.id.orEmpty(),
                        ),
                    )
            }
            is WsEvent.PageExpired -> {
                // The status is stored before any reload, so the list shows EXPIRED even when this
                // page isn't open.
                viewModel.updatePageStatus(event.pageId, PageStatus.EXPIRED)
                val currentId = viewModel.currentPageId
                if (currentId != null && currentId == event.pageId) {
                    viewModel.loadPage(event.pageId, null)
                }
            }
            is WsEvent.PageCancelled -> {
                // As with expiry, CANCELLED is written locally whether or not the page is
                // currently shown.
                viewModel.updatePageStatus(event.pageId, PageStatus.CANCELLED)
                val currentId = viewModel.currentPageId
                if (currentId != null && currentId == event.pageId) {
                    viewModel.loadPage(event.pageId, null)
                }
            }
            else -> Unit
        }
    }
}
