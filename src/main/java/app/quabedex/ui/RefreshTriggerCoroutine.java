/*
 * Suspend lambda that asks a PageHistoryRefreshTrigger for a refresh only when refreshEnabled is
 * true, then completes with Unit. invoke makes a fresh instance through create and runs its body
 * at once, so request is called synchronously.
 */
package app.quabedex.ui;

import app.quabedex.services.PageHistoryRefreshTrigger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RefreshTriggerCoroutine extends SuspendLambda implements Function2 {
    public final boolean refreshEnabled;
    public final PageHistoryRefreshTrigger trigger;

    public RefreshTriggerCoroutine(boolean refreshEnabled, PageHistoryRefreshTrigger trigger,
                                   Continuation completion) {
        super(2, completion);
        this.refreshEnabled = refreshEnabled;
        this.trigger = trigger;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        boolean refreshEnabled = this.refreshEnabled;
        return new RefreshTriggerCoroutine(refreshEnabled, this.trigger, completion);
    }

    @Override
    public final Object invoke(Object param, Object polling) {
        RefreshTriggerCoroutine coroutine = (RefreshTriggerCoroutine) this.create((CoroutineScope) param, (Continuation) polling);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        X2.c_2.I(result);
        // When refreshEnabled is false, the body does nothing and still returns Unit.
        if (this.refreshEnabled) {
            this.trigger.request();
        }
        return Unit.INSTANCE;
    }
}
