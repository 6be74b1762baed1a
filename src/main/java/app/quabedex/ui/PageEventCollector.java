/*
 * Collects WsEvent values from a flow and refreshes one page when an event concerns it. Responded,
 * expired and cancelled events whose page id equals the stored pageId each trigger
 * PageRefreshActions.refreshPage with the same captured size, page, loading and error states,
 * request, callback and scope. Events for other pages, and any other WsEvent kind, are ignored.
 * emit never suspends and always returns Unit.
 */
package app.quabedex.ui;

import app.quabedex.services.PageRefreshRequest;
import app.quabedex.services.WsEvent;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowCollector;

public final class PageEventCollector implements FlowCollector {

    public final int pageId;
    public final Function0 onUpdate;
    public final CoroutineScope scope;
    public final V.d0_2 sizeState;
    public final PageRefreshRequest request;
    public final V.d0_2 pageState;
    public final V.d0_2 loadingState;
    public final V.d0_2 errorState;

    public PageEventCollector(int pageId, V.d0_2 sizeState, V.d0_2 pageState, V.d0_2 loadingState, V.d0_2 errorState, PageRefreshRequest request, Function0 onUpdate, CoroutineScope scope) {
        this.pageId = pageId;
        this.onUpdate = onUpdate;
        this.scope = scope;
        this.sizeState = sizeState;
        this.request = request;
        this.pageState = pageState;
        this.loadingState = loadingState;
        this.errorState = errorState;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        // The cast assumes the flow carries only WsEvent values, and anything else throws
        // ClassCastException.
        WsEvent wsEvent = (WsEvent) value;
        // Matching requires both the event kind and the page id. For example, a PageExpired for
        // page 7 reaching a collector for page 5 falls through with no refresh.
        if (wsEvent instanceof WsEvent.PageResponded) {
            if (((WsEvent.PageResponded) wsEvent).getPageId() == this.pageId) {
                PageRefreshActions.refreshPage(this.pageId, this.sizeState, this.pageState, this.loadingState, this.errorState, this.request, this.onUpdate, this.scope);
            }
        } else if (wsEvent instanceof WsEvent.PageExpired) {
            if (((WsEvent.PageExpired) wsEvent).getPageId() == this.pageId) {
                PageRefreshActions.refreshPage(this.pageId, this.sizeState, this.pageState, this.loadingState, this.errorState, this.request, this.onUpdate, this.scope);
            }
        } else if ((wsEvent instanceof WsEvent.PageCancelled) && ((WsEvent.PageCancelled) wsEvent).getPageId() == this.pageId) {
            PageRefreshActions.refreshPage(this.pageId, this.sizeState, this.pageState, this.loadingState, this.errorState, this.request, this.onUpdate, this.scope);
        }
        return Unit.INSTANCE;
    }
}
