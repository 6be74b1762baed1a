/*
 * Coroutine body that acts only when no alarm is active. It releases a hold on the session
 * controller if one is held, then posts an InterruptEvent stamped with the current clock reading
 * to a CommentSink. invoke builds a fresh job with the same flag, controller, sink and clock
 * holder through create and runs invokeSuspend once without suspending.
 */
package app.quabedex.ui;

import app.exit.DispatcherHolder;
import app.exit.HoldController;
import app.exit.ReleaseHoldEvent;
import app.util.ResultUtils;
import app.quabedex.contacts.InterruptEvent;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SessionTimeoutJob extends SuspendLambda implements Function2 {
    public final boolean $hasActiveAlarm;
    public final DispatcherHolder $monotonic;
    public final CommentSink $scheduler;
    public final HoldController $sessionState;

    public SessionTimeoutJob(boolean z, HoldController holdController, CommentSink commentSink, DispatcherHolder dispatcherHolder, Continuation continuation) {
        super(2, continuation);
        this.$hasActiveAlarm = z;
        this.$sessionState = holdController;
        this.$scheduler = commentSink;
        this.$monotonic = dispatcherHolder;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        DispatcherHolder dispatcherHolder = this.$monotonic;
        return new SessionTimeoutJob(this.$hasActiveAlarm, this.$sessionState, this.$scheduler, dispatcherHolder, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Continuation continuation2 = (Continuation) continuation;
        SessionTimeoutJob sessionTimeoutJob = (SessionTimeoutJob) create((CoroutineScope) scope, continuation2);
        Unit unit = Unit.INSTANCE;
        sessionTimeoutJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        // With an active alarm the job does nothing: any hold stays in place and no event is
        // posted.
        if (!this.$hasActiveAlarm) {
            // The release event is sent only when the state reports held, so a controller that is
            // not held gets no ReleaseHoldEvent.
            if (this.$sessionState.getState().isHeld()) {
                this.$sessionState.handleEvent(ReleaseHoldEvent.INSTANCE);
            }
            // This is posted after the release step, so the event goes out whether or not a hold
            // was released.
            this.$scheduler.post(new InterruptEvent(((Number) this.$monotonic.clock.invoke()).longValue()));
        }
        return Unit.INSTANCE;
    }
}
