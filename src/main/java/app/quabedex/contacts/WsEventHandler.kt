/*
 * Reacts to socket events about pages. A response reloads any history lists that were already
 * loaded, refreshes the open page and may warn about an unverified recipient key. Expiry and
 * cancellation update the page status and refresh the page if it is open, and other events are
 * ignored.
 */
package app.quabedex.contacts

import androidx.lifecycle.viewModelScope
import app.exit.ToastController
import app.feedback.AppContextHolder
import app.feedback.localize
import app.quabedex.models.PageStatus
import app.quabedex.services.PageResultNoticeBook
import app.quabedex.services.WsEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class WsEventHandler(
    private val viewModel: PagesViewModel
) : FlowCollector<WsEvent> {
    override suspend fun emit(value: WsEvent) {
        when (value) {
            is WsEvent.PageResponded -> {
                // Only histories that were loaded before are reloaded, and each reload runs in its
                // own view-model coroutine, so emit does not wait for it.
                if (viewModel.sentHistoryLoaded) {
                    viewModel.sentHistoryLoaded = true
                    viewModel.viewModelScope.launch { viewModel.loadSentHistory() }
                }
                if (viewModel.receivedHistoryLoaded) {
                    viewModel.receivedHistoryLoaded = true
                    viewModel.viewModelScope.launch { viewModel.loadReceivedHistory() }
                }
                // Detail is refreshed only when the event's page is the one currently shown.
                if (viewModel.currentPage == value.pageId) {
                    viewModel.loadPageDetail(value.pageId, null)
                }
                // claim runs only for this reason, and when it returns false no warning is shown.
                if (value.reason == "recipient_key_unverified" &&
                    PageResultNoticeBook.claim(value)
                ) {
                    val context = AppContextHolder.context
                    ToastController.showWarning(
                        message = if (context != null) {
                            // Without an app context the English text is shown untranslated.
                            localize(context, "This contact has not verified your encryption code.")
                        } else {
                            "This contact has not verified your encryption code."
                        },
                    )
                }
            }
            is WsEvent.PageExpired -> {
                viewModel.updatePageStatus(value.pageId, PageStatus.EXPIRED)
                if (viewModel.currentPage == value.pageId) viewModel.loadPageDetail(value.pageId, null)
            }
            is WsEvent.PageCancelled -> {
                viewModel.updatePageStatus(value.pageId, PageStatus.CANCELLED)
                if (viewModel.currentPage == value.pageId) viewModel.loadPageDetail(value.pageId, null)
            }
            else -> {}
        }
    }
}
