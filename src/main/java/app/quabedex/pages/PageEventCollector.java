/*
 * Receives WsEvent values and, for events about this collector's page, starts a fresh read of that
 * page through PageComposables.retryPageRead. Responded, expired and cancelled events all lead to
 * the same call with the same stored arguments. Any other event type, and any event for a
 * different page id, is ignored. The state holders, expectation, request, callback and scope
 * belong to the caller and are passed on untouched, so the read updates the caller's state, not
 * anything held here.
 */
package app.quabedex.pages;

import app.quabedex.services.PageDetailExpectation;
import app.quabedex.services.PageRefreshRequest;
import app.quabedex.services.WsEvent;

public final class PageEventCollector implements z4.f_2 {
    public final int pageId;
    public final m4.a_2 onRefresh;
    public final w4.y_2 scope;
    public final V.d0_2 responseState;
    public final PageRefreshRequest request;
    public final V.d0_2 expiredState;
    public final PageDetailExpectation expectation;
    public final V.d0_2 cancelledState;
    public final V.d0_2 refreshingState;

    public PageEventCollector(int pageId, V.d0_2 responseState, V.d0_2 expiredState, V.d0_2 cancelledState, V.d0_2 refreshingState, PageDetailExpectation expectation, PageRefreshRequest request, m4.a_2 onRefresh, w4.y_2 scope) {
        this.pageId = pageId;
        this.onRefresh = onRefresh;
        this.scope = scope;
        this.responseState = responseState;
        this.request = request;
        this.expiredState = expiredState;
        this.expectation = expectation;
        this.cancelledState = cancelledState;
        this.refreshingState = refreshingState;
    }

    /**
     * Returns Y3.p_2.a whether or not a read was started; the continuation is not used.
     */
    @Override
    public final Object emit(Object value, c4.c_2 continuation) {
        WsEvent event = (WsEvent) value;
        if (event instanceof WsEvent.PageResponded) {
            int eventPageId = ((WsEvent.PageResponded) event).getPageId();
            int id = pageId;
            // Only an exact page id match starts the read, so a collector built for page 11
            // ignores a response for page 12.
            if (eventPageId == id) {
                V.d0_2 expired = expiredState;
                PageDetailExpectation currentExpectation = expectation;
                m4.a_2 refresh = onRefresh;
                w4.y_2 currentScope = scope;
                V.d0_2 response = responseState;
                PageRefreshRequest currentRequest = request;
                // Argument order is responseState second and expiredState third, followed by
                // cancelledState and refreshingState.
                PageComposables.retryPageRead(id, response, expired, cancelledState, refreshingState, currentExpectation, currentRequest, refresh, currentScope);
            }
        } else if (event instanceof WsEvent.PageExpired) {
            int eventPageId = ((WsEvent.PageExpired) event).getPageId();
            int id = pageId;
            if (eventPageId == id) {
                V.d0_2 expired = expiredState;
                PageDetailExpectation currentExpectation = expectation;
                m4.a_2 refresh = onRefresh;
                w4.y_2 currentScope = scope;
                V.d0_2 response = responseState;
                PageRefreshRequest currentRequest = request;
                PageComposables.retryPageRead(id, response, expired, cancelledState, refreshingState, currentExpectation, currentRequest, refresh, currentScope);
            }
        } else if (event instanceof WsEvent.PageCancelled) {
            int eventPageId = ((WsEvent.PageCancelled) event).getPageId();
            int id = pageId;
            if (eventPageId == id) {
                V.d0_2 expired = expiredState;
                PageDetailExpectation currentExpectation = expectation;
                m4.a_2 refresh = onRefresh;
                w4.y_2 currentScope = scope;
                V.d0_2 response = responseState;
                PageRefreshRequest currentRequest = request;
                PageComposables.retryPageRead(id, response, expired, cancelledState, refreshingState, currentExpectation, currentRequest, refresh, currentScope);
            }
        }
        return Y3.p_2.a;
    }
}
