/*
 * A coroutine body that decides, for one page, whether to show detail it already has or start a
 * fresh read. invoke creates a copy bound to the given continuation and runs invokeSuspend at
 * once. Nothing happens when onCancel is set. When detail exists and the expanded state holds 0,
 * that detail goes into the loading state. In every other case PageComposables.retryPageRead is
 * called with the page id, the state holders, the expectation, the request and the scope.
 */
package app.quabedex.pages;

import app.quabedex.models.PageDetail;
import app.quabedex.services.PageDetailExpectation;
import app.quabedex.services.PageRefreshRequest;

public final class PageRefreshJob extends e4.i_2 implements m4.e_2 {
    public final m4.a_2 onCancel;
    public final PageDetail detail;
    public final V.d0_2 expandedState;
    public final V.d0_2 loadingState;
    public final w4.y_2 scope;
    public final V.d0_2 errorState;
    public final PageRefreshRequest request;
    public final int pageId;
    public final V.d0_2 resultState;
    public final PageDetailExpectation expectation;
    public final V.d0_2 busyState;

    public PageRefreshJob(m4.a_2 onCancel, PageDetail detail, V.d0_2 expandedState, V.d0_2 loadingState, w4.y_2 scope, V.d0_2 errorState, PageRefreshRequest request, int pageId, V.d0_2 resultState, PageDetailExpectation expectation, V.d0_2 busyState, c4.c_2 continuation) {
        super(2, continuation);
        this.onCancel = onCancel;
        this.detail = detail;
        this.expandedState = expandedState;
        this.loadingState = loadingState;
        this.scope = scope;
        this.errorState = errorState;
        this.request = request;
        this.pageId = pageId;
        this.resultState = resultState;
        this.expectation = expectation;
        this.busyState = busyState;
    }

    @Override
    public final c4.c_2 create(Object obj, c4.c_2 continuation) {
        return new PageRefreshJob(onCancel, detail, expandedState, loadingState, scope, errorState, request, pageId, resultState, expectation, busyState, continuation);
    }

    @Override
    public final Object invoke(Object pmPresent, Object pm) {
        PageRefreshJob job = (PageRefreshJob) create((w4.y_2) pmPresent, (c4.c_2) pm);
        Y3.p_2 unit = Y3.p_2.a;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        d4.a_2 suspended = d4.a_2.COROUTINE_SUSPENDED;
        O4.l_2.E(result);
        Y3.p_2 unit = Y3.p_2.a;
        // A non-null onCancel ends the job straight away, so the read further down always receives
        // a null callback.
        if (onCancel != null) {
            return unit;
        }
        PageDetail localDetail = detail;
        if (localDetail != null) {
            V.d0_2 expanded = expandedState;
            int flags = PageComposables.DefaultFlags;
            // The state value is read as a Number and compared as a long, so 0 and 0L both match,
            // while any non-zero value falls through to the read.
            boolean isTyped = ((Number) expanded.getValue()).longValue() == 0L;
            if (isTyped) {
                // Returns right after storing, so no read is started when the existing detail is
                // used.
                loadingState.setValue(localDetail);
                return unit;
            }
        }
        V.d0_2 stateHolder = resultState;
        PageDetailExpectation exp = expectation;
        m4.a_2 cb = onCancel;
        w4.y_2 currentScope = scope;
        V.d0_2 holder = errorState;
        PageRefreshRequest req = request;
        int id = pageId;
        // The argument order differs from the field order: errorState goes second and resultState
        // third, ahead of loadingState and busyState.
        PageComposables.retryPageRead(id, holder, stateHolder, loadingState, busyState, exp, req, cb, currentScope);
        return unit;
    }
}
