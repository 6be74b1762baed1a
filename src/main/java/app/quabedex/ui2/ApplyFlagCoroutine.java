/*
 * Runs one coroutine step that reads getIncludeLocation from the settings and passes it to
 * PagesViewModel.startLocationTracking. create builds a fresh instance holding the same owner and
 * settings for the given continuation, and invoke creates one and runs invokeSuspend at once. The
 * body has no suspension point, so the work happens synchronously and the result is always Unit.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.AlertModeTarget;
import app.quabedex.contacts.PagesViewModel;
import androidx.lifecycle.ViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ApplyFlagCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ViewModel owner;
    public final AlertModeTarget settings;
    public ApplyFlagCoroutine(ViewModel owner, AlertModeTarget settings, Continuation continuation) { super(2, continuation); this.owner = owner; this.settings = settings; }
    
    @Override public Continuation create(Object obj, Continuation continuation) { ViewModel owner = this.owner; return new ApplyFlagCoroutine(owner, settings, continuation); }
    @Override public Object invoke(Object scope, Object continuation) { ApplyFlagCoroutine coroutine = (ApplyFlagCoroutine) create((CoroutineScope) scope, (Continuation) continuation); Unit result = Unit.INSTANCE; coroutine.invokeSuspend(result); return result; }
    
    @Override public Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result throws here, so tracking is not started after a failure.
        ResultKt.throwOnFailure(obj);
        boolean f = settings.getIncludeLocation();
        ((PagesViewModel) owner).startLocationTracking(f);
        return Unit.INSTANCE;
    }
}
