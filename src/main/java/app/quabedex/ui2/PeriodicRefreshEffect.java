/*
 * Coroutine body that, each time it runs, sends one InterruptEvent to an ErrorOrigin. The event is
 * stamped with the long that the captured RosterScope's scope function returns. invoke makes a
 * fresh instance through create and runs the body at once; it never suspends and returns Unit.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.InterruptEvent;
import app.quabedex.ui.RosterScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PeriodicRefreshEffect extends SuspendLambda implements Function2 {
    public final RosterScope $clock;
    public final ErrorOrigin $refreshEvent;

    /**
     * The constructor takes the roster scope first but assigns the event target first. create
     * passes the two values back in constructor order, so the copy keeps the same pairing.
     */
    public PeriodicRefreshEffect(RosterScope rosterScope, ErrorOrigin errorOrigin, Continuation continuation) {
        super(2, continuation);
        this.$refreshEvent = errorOrigin;
        this.$clock = rosterScope;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PeriodicRefreshEffect(this.$clock, this.$refreshEvent, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((PeriodicRefreshEffect) create((CoroutineScope)obj, (Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Unlike DelayedSyncEffect there is no condition, so every run sends an event. The scope
        // function's result must be a Number, or the cast throws.
        this.$refreshEvent.onEvent(new InterruptEvent(((Number)this.$clock.scope.invoke()).longValue()));
        return Unit.INSTANCE;
    }
}
