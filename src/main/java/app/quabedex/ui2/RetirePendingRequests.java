/*
 * Coroutine body that, when clearPending is set, winds down pending security requests. It sets the
 * session flag to false, retires the pending requests held by the GroupSecurityRoute singleton,
 * retires those of the request currently stored in state if there is one, and then clears that
 * state to null. It never suspends. create copies the captured flags and states into a new
 * instance, and invoke runs that copy at once.
 */
package app.quabedex.ui2;

import app.quabedex.services.GroupSecurityNavigation;
import app.quabedex.services.GroupSecurityRoute;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RetirePendingRequests extends SuspendLambda implements Function2 {
    public final boolean $clearPending;
    public final V.d0_2 $sessionState;
    public final V.d0_2 $state;

    public RetirePendingRequests(boolean z, V.d0_2 mutableState, V.d0_2 mutableState2, Continuation continuation) {
        super(2, continuation);
        this.$clearPending = z;
        this.$sessionState = mutableState;
        this.$state = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets its own instance bound to the given continuation; the captured values
        // are shared, not copied.
        return new RetirePendingRequests(this.$clearPending, this.$sessionState, this.$state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RetirePendingRequests) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result passed in is rethrown here before any state is touched.
        ResultKt.throwOnFailure(obj);
        // When false, the body changes nothing and returns Unit.
        if (this.$clearPending) {
            PendingFlags.setFlag(this.$sessionState, false);
            GroupSecurityRoute.INSTANCE.retirePending();
            V.d0_2 mutableState = this.$state;
            GroupSecurityNavigation.Request value = (GroupSecurityNavigation.Request) mutableState.getValue();
            // state may be empty, for example after an earlier run has already cleared it.
            if (value != null) {
                value.retirePending();
            }
            // Cleared even when it was already null, so a later run finds nothing left to retire
            // through this state.
            mutableState.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
