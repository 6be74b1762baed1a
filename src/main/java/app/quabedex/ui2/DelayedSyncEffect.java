/*
 * Coroutine body that, while resume has not completed, may send START to a HoldController and then
 * reports an InterruptEvent to an ErrorOrigin. The event is stamped with a long read from the
 * captured RosterScope. When $resumeComplete is true the body does nothing. invoke builds a fresh
 * copy through create and runs its body straight through without suspending.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.InterruptEvent;
import app.quabedex.ui.HoldController;
import app.quabedex.ui.HoldEvent;
import app.quabedex.ui.RosterScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DelayedSyncEffect extends SuspendLambda implements Function2 {
    public final ErrorOrigin $alertEvent;
    public final RosterScope $clock;
    public final boolean $resumeComplete;
    public final HoldController $settings;

    public DelayedSyncEffect(boolean z, HoldController holdController, ErrorOrigin errorOrigin, RosterScope rosterScope, Continuation continuation) {
        super(2, continuation);
        this.$resumeComplete = z;
        this.$settings = holdController;
        this.$alertEvent = errorOrigin;
        this.$clock = rosterScope;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies all four captured values, so each run sees the same flag and collaborators as the
        // instance it came from.
        return new DelayedSyncEffect(this.$resumeComplete, this.$settings, this.$alertEvent, this.$clock, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((DelayedSyncEffect) create((CoroutineScope)obj, (Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Both steps below are skipped together when the flag is true. The flag is captured at
        // construction, so a later change is not seen by this instance.
        if (!this.$resumeComplete) {
            // START is sent only while the controller's current state reports active. The
            // InterruptEvent below is sent either way.
            if (this.$settings.getState().isActive()) {
                this.$settings.onEvent(HoldEvent.START);
            }
            // The timestamp comes from invoking the roster scope's scope function and reading the
            // result as a Number. For example, a returned Integer 5 becomes 5L, and a non-Number
            // result throws ClassCastException.
            this.$alertEvent.onEvent(new InterruptEvent(((Number)this.$clock.scope.invoke()).longValue()));
        }
        return Unit.INSTANCE;
    }
}
