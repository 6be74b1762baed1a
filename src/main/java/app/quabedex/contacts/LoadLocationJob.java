/*
 * Suspendable job that reads the current location from a LocationProvider and records on that
 * provider whether one was available. invoke builds a fresh job and returns whatever its body
 * returns, the PageLoc or null.
 */
package app.quabedex.contacts;

import app.coroutine.Continuation;
import app.quabedex.coroutine.SuspendLambda;
import app.quabedex.models.PageLoc;
import functions.Function1;
import location.LocationProvider;
import runtime.Unit;
import support.ContactIcons;

public final class LoadLocationJob extends SuspendLambda implements Function1 {
    public final LocationProvider holder;

    public LoadLocationJob(LocationProvider locationProvider, Continuation continuation) {
        super(1, continuation);
        this.holder = locationProvider;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new LoadLocationJob(this.holder, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((LoadLocationJob) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ContactIcons.throwOnFailure(obj);
        LocationProvider locationProvider = this.holder;
        PageLoc currentLocation = locationProvider.currentLocation();
        // The flag is written on every run, so a null reading clears a true value left by an
        // earlier run.
        locationProvider.hasLocation = currentLocation != null;
        return currentLocation;
    }
}
