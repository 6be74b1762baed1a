/*
 * Reacts to page websocket events. A response reloads the lists already loaded and the active
 * page, and may show a decline notice; expiry and cancellation set the page status. Every value
 * must be a WsEvent, and other event kinds are ignored.
 */
package app.feedback

import app.quabedex.models.PageStatus
import app.quabedex.services.DeclineReasonCopy
import app.quabedex.services.PageResultNoticeBook
import app.quabedex.services.WsEvent
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class PageEventSink(private val state: AppScaffoldState) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val event = value as WsEvent
        when (event) {
            is WsEvent.PageResponded -> {
                // Reload the lists that were already loaded.
                if (state.pendingLoaded) {
                    state.pendingLoaded = true
                    // Launched on the lifecycle scope so the collector does not wait for the
                    // reload.
                    state.lifecycleScope.launch { state.refreshPending() }
                }
                if (state.otherLoaded) {
                    state.otherLoaded = true
                    state.lifecycleScope.launch { state.refreshOther() }
                }
                // Only the page currently shown is refreshed in place.
                if (state.activePageId == event.pageId) {
                    state.refresh(event.pageId, null)
                }
                // Reason-specific result notice, shown only when the notice book claims this event.
                if (DeclineReasonCopy.handles(event.reason) && PageResultNoticeBook.claim(event)) {
                    // Both checks short-circuit, so claim is called only for reasons
                    // DeclineReasonCopy handles.
                    DeclineReasonCopy.notify(
                        event.reason,
                        DeclineReasonCopy.pageResponderName(event.responder?.id, event.responder?.nickname),
                    )
                }
            }
            is WsEvent.PageExpired -> {
                // The status is set for any page, not only the active one.
                state.setStatus(event.pageId, PageStatus.EXPIRED)
                if (state.activePageId == event.pageId) state.refresh(event.pageId, null)
            }
            is WsEvent.PageCancelled -> {
                state.setStatus(event.pageId, PageStatus.CANCELLED)
                if (state.activePageId == event.pageId) state.refresh(event.pageId, null)
            }
            else -> Unit
        }
    }
}
