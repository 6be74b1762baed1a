/*
 * Suspend lambda that requests a page-history refresh when a state holder reads WsState.CONNECTED.
 * invoke creates a fresh instance and runs it immediately, so the state is read at that moment. A
 * later change to CONNECTED triggers nothing unless the lambda runs again.
 */
package app.quabedex.ui;

import app.quabedex.services.PageHistoryRefreshTrigger;
import app.quabedex.services.WsState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class WsRefreshCoroutine extends SuspendLambda implements Function2 {
    public final PageHistoryRefreshTrigger trigger;
    public final V.d0_2 wsState;

    public WsRefreshCoroutine(PageHistoryRefreshTrigger trigger, V.d0_2 wsState,
                              Continuation completion) {
        super(2, completion);
        this.trigger = trigger;
        this.wsState = wsState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Only the trigger and the state holder are carried into the new instance, and the scope
        // argument is dropped.
        V.d0_2 wsState = this.wsState;
        return new WsRefreshCoroutine(this.trigger, wsState, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        WsRefreshCoroutine coroutine = (WsRefreshCoroutine) this.create((CoroutineScope) value, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        X2.c_2.I(result);
        // The holder's value is read and cast to WsState on every run. Any other state, or null,
        // skips the request.
        WsState wsState = (WsState) this.wsState.getValue();

        if (wsState == WsState.CONNECTED) {
            this.trigger.request();
        }

        return Unit.INSTANCE;
    }
}
