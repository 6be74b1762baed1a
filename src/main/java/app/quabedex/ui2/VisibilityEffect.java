/*
 * Runs a one-shot check of visibleState each time it is invoked. create builds a new instance
 * holding the same session and state with the given continuation, and invoke runs that instance's
 * invokeSuspend directly. No path suspends.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.ContactsViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Effect that, when the visibility state holds false, cancels the session's
 * refresh and action throttles.
 */
public final class VisibilityEffect extends SuspendLambda implements Function2 {
    public final ContactsViewModel session;
    public final V.d0_2 visibleState;

    public VisibilityEffect(ContactsViewModel session, V.d0_2 visibleState, Continuation continuation) {
        super(2, continuation);
        this.session = session;
        this.visibleState = visibleState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VisibilityEffect(this.session, this.visibleState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope, or the cast throws. The body never reads
        // it.
        VisibilityEffect visibilityEffect = (VisibilityEffect)
                create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        visibilityEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result passed in is rethrown before the state is read.
        ResultKt.throwOnFailure(obj);
        V.Z0_2 visible = visibleState;
        float f = ContactDetailKt.avatarSize;
        // The state must hold a non-null Boolean; null throws NullPointerException on unboxing.
        // When it holds true nothing is cancelled, and otherwise refreshThrottle is cancelled
        // before actionThrottle.
        if (!((Boolean) visible.getValue()).booleanValue()) {
            session.refreshThrottle.cancel();
            session.actionThrottle.cancel();
        }
        return Unit.INSTANCE;
    }
}
