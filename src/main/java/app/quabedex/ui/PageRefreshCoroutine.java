/*
 * Runs a coroutine body that either shows a cached page detail or asks for a fresh load. The body
 * acts only when no callback was captured, and with a callback it finishes at once. Without one, a
 * non-null detail is written straight into the result state when the size state reads zero.
 * Otherwise, or when there is no detail, PageRefreshActions.refreshPage is called with the
 * captured states, request and scope. The body never suspends, so invoke runs it to completion
 * synchronously.
 */
package app.quabedex.ui;

import app.quabedex.models.PageDetail;
import app.quabedex.services.PageRefreshRequest;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PageRefreshCoroutine extends SuspendLambda implements Function2 {

    public final Function0 $callback;
    public final int $pageId;
    public final PageDetail detail;
    public final V.d0_2 sizeState;
    public final V.d0_2 resultState;
    public final V.d0_2 errorState2;
    public final V.d0_2 loadingState2;
    public final CoroutineScope scope;
    public final V.d0_2 pageState;
    public final PageRefreshRequest request;

    public PageRefreshCoroutine(Function0 callback, PageDetail detail, V.d0_2 sizeState, V.d0_2 resultState, CoroutineScope scope, V.d0_2 pageState, PageRefreshRequest request, int pageId, V.d0_2 loadingState2, V.d0_2 errorState2, Continuation continuation) {
        super(2, continuation);
        this.$callback = callback;
        this.detail = detail;
        this.sizeState = sizeState;
        this.resultState = resultState;
        this.scope = scope;
        this.pageState = pageState;
        this.request = request;
        this.$pageId = pageId;
        this.loadingState2 = loadingState2;
        this.errorState2 = errorState2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        V.d0_2 sizeState = this.sizeState;
        PageRefreshRequest request = this.request;
        int pageId = this.$pageId;
        return new PageRefreshCoroutine(this.$callback, this.detail, sizeState, this.resultState, this.scope, this.pageState, request, pageId, this.loadingState2, this.errorState2, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        // The value that invokeSuspend returns is discarded, and invoke always reports Unit.
        PageRefreshCoroutine pageRefreshCoroutine = (PageRefreshCoroutine) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        pageRefreshCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        X2.c_2.I(result);
        Unit unit = Unit.INSTANCE;
        // A non-null callback ends the run with no state change, so every path below sees the
        // callback as null and passes null on to the refresh.
        if (this.$callback != null) {
            return unit;
        }
        PageDetail pageDetail = this.detail;
        // For example, a present detail with size 0 uses the cached detail, while a size of 3 or a
        // missing detail triggers a refresh. The size value is read as a Number and compared as a
        // long.
        if (pageDetail == null || ((Number) this.sizeState.getValue()).longValue() != 0) {
            int pageId = this.$pageId;
            V.d0_2 pageState = this.pageState;
            Function0 callback = this.$callback;
            CoroutineScope coroutineScope = this.scope;
            V.d0_2 resultState = this.resultState;
            PageRefreshActions.refreshPage(pageId, pageState, this.loadingState2, resultState, this.errorState2, this.request, callback, coroutineScope);
        } else {
            this.resultState.setValue(pageDetail);
        }
        return unit;
    }
}
