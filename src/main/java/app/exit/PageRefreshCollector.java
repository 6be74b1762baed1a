/*
 * Flow collector over WsEvent values that watches for responses, expirations and cancellations of
 * one page. On a match it hands the shared loading, error, data and refresh states, the request,
 * the done action and the scope to PagesUiKt.handlePageReadFailure. Events for other page ids and
 * other event types are dropped, and emit returns Unit without suspending.
 */
package app.exit;

import app.quabedex.services.PageRefreshRequest;
import app.quabedex.services.WsEvent;

public final class PageRefreshCollector implements flow.FlowCollector {
    /**
     * Only events whose page id equals this value are acted on.
     */
    public final int targetPageId;
    public final runtime.MutableState2 loadingState;
    public final runtime.MutableState2 errorState;
    public final runtime.MutableState2 dataState;
    public final runtime.MutableState2 refreshState;
    public final PageRefreshRequest request;
    public final functions.Action onDone;
    public final jobs.CoroutineScope scope;

    public PageRefreshCollector(int targetPageId, runtime.MutableState2 loadingState, runtime.MutableState2 errorState, runtime.MutableState2 dataState, runtime.MutableState2 refreshState, PageRefreshRequest request, functions.Action onDone, jobs.CoroutineScope scope) {
        this.targetPageId = targetPageId;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.dataState = dataState;
        this.refreshState = refreshState;
        this.request = request;
        this.onDone = onDone;
        this.scope = scope;
    }

    @Override
    public final Object emit(Object obj, coroutines.Continuation continuation) {
        WsEvent wsEvent = (WsEvent) obj;

        // A response for the target page takes the same handler as an expiry or cancellation. With
        // target 7, an event carrying page id 7 calls the handler, while page id 8 does nothing.
        if (wsEvent instanceof WsEvent.PageResponded) {
            int pageId = ((WsEvent.PageResponded) wsEvent).getPageId();
            int i = this.targetPageId;
            if (pageId == i) {
                PagesUiKt.handlePageReadFailure(i, this.loadingState, this.errorState, this.dataState, this.refreshState, this.request, this.onDone, this.scope);
            }
        } else if (wsEvent instanceof WsEvent.PageExpired) {
            int pageId2 = ((WsEvent.PageExpired) wsEvent).getPageId();
            int i2 = this.targetPageId;
            if (pageId2 == i2) {
                PagesUiKt.handlePageReadFailure(i2, this.loadingState, this.errorState, this.dataState, this.refreshState, this.request, this.onDone, this.scope);
            }
        } else if (wsEvent instanceof WsEvent.PageCancelled) {
            int pageId3 = ((WsEvent.PageCancelled) wsEvent).getPageId();
            int i3 = this.targetPageId;
            if (pageId3 == i3) {
                PagesUiKt.handlePageReadFailure(i3, this.loadingState, this.errorState, this.dataState, this.refreshState, this.request, this.onDone, this.scope);
            }
        }

        // Unit is returned for every event, matched or not.
        return base.UnitValue.INSTANCE;
    }
}
