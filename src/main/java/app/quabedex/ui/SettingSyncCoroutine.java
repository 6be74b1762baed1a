/*
 * Coroutine body that turns location updates on or off according to the target's enabled flag, by
 * calling startLocationUpdates on the gateway cast to PagesViewModel. It never suspends, so invoke
 * runs it to completion at once.
 */
package app.quabedex.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.quabedex.contacts.AlertModeTarget;
import app.quabedex.contacts.PageGateway;
import app.quabedex.contacts.PagesViewModel;

public final class SettingSyncCoroutine extends SuspendLambda implements Function2 {

    public final PageGateway gateway;

    public final AlertModeTarget target;

    public SettingSyncCoroutine(PageGateway pagesViewModel, AlertModeTarget request, Continuation continuation) {
        super(2, continuation);
        this.gateway = pagesViewModel;
        this.target = request;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SettingSyncCoroutine(this.gateway, this.target, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A new instance bound to the given continuation is created and run directly, and Unit is
        // returned whatever invokeSuspend yields.
        SettingSyncCoroutine coroutine = (SettingSyncCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine was resumed with a failure result, the failure is rethrown before any
        // work is done.
        ResultKt.throwOnFailure(obj);
        // The flag is read once, when the body runs. The gateway must be a PagesViewModel, because
        // any other PageGateway fails the cast with a ClassCastException.
        boolean enabled = this.target.enabled;
        ((PagesViewModel) this.gateway).startLocationUpdates(enabled);
        return Unit.INSTANCE;
    }
}
