/*
 * A coroutine body that, unless forced is true, invalidates the PageRefreshRequest and resets four
 * UI states: page, error, loading flag and status. When forced is true it does nothing and returns
 * Unit. It finishes in one step without suspending, so the COROUTINE_SUSPENDED value it reads is
 * never returned.
 */
package app.quabedex.ui;

import app.quabedex.services.PageRefreshRequest;

public final class PageRefreshLambda extends d4.SuspendLambda implements l4.Function2 {
    public final boolean forced;
    public final V.MutableState loadingState;
    public final V.MutableState errorState;
    public final V.MutableState pageState;
    public final V.MutableState statusState;
    public final PageRefreshRequest refreshRequest;

    public PageRefreshLambda(boolean forced, PageRefreshRequest refreshRequest, V.MutableState pageState, V.MutableState errorState, V.MutableState loadingState,
                      V.MutableState statusState, b4.Continuation continuation) {
        super(2, continuation);
        this.forced = forced;
        this.refreshRequest = refreshRequest;
        this.pageState = pageState;
        this.errorState = errorState;
        this.loadingState = loadingState;
        this.statusState = statusState;
    }

    @Override
    public final b4.Continuation create(Object obj, b4.Continuation continuation) {
        // Copies all six captured values into a new instance with the given continuation, so every
        // captured value reaches the instance that actually runs.
        return new PageRefreshLambda(
                this.forced,
                this.refreshRequest,
                this.pageState,
                this.errorState,
                this.loadingState,
                this.statusState,
                continuation);
    }

    @Override // l4.Function2
    public final Object invoke(Object obj, Object obj2) {
        PageRefreshLambda lambda = (PageRefreshLambda) create((v4.CoroutineScope) obj, (b4.Continuation) obj2);
        X3.Unit unit = X3.Unit.INSTANCE;
        // The result of invokeSuspend is dropped and Unit is returned. This matches because
        // invokeSuspend always returns Unit.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        c4.CoroutineSingletons coroutineSingletons = c4.CoroutineSingletons.COROUTINE_SUSPENDED;
        X2.c_2.O(obj);
        if (!this.forced) {
            PageRefreshRequest pageRefreshRequest = this.refreshRequest;
            // The request is invalidated before any state is cleared, so observers of the states
            // see them change only after invalidation.
            pageRefreshRequest.invalidate();
            // reset the page back to its empty state
            this.pageState.setValue(Y3.v_2.d);
            this.errorState.setValue(null);
            this.loadingState.setValue(Boolean.FALSE);
            this.statusState.setValue(Y3.x_2.d);
        }
        return X3.Unit.INSTANCE;
    }
}
