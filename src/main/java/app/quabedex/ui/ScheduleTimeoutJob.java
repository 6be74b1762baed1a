/*
 * Coroutine body that posts an InterruptEvent, stamped with the current reading of a clock, to a
 * CommentSink. invoke makes a fresh copy with the same sink and clock holder through create and
 * runs invokeSuspend once, with no suspension.
 */
package app.quabedex.ui;

import app.exit.DispatcherHolder;
import app.util.ResultUtils;
import app.quabedex.contacts.InterruptEvent;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ScheduleTimeoutJob extends SuspendLambda implements Function2 {
    public final CommentSink $scheduler;
    public final DispatcherHolder $monotonic;

    /**
     * The constructor takes the clock holder first and the sink second, the reverse of the field
     * order, and create passes them in that same order.
     */
    public ScheduleTimeoutJob(DispatcherHolder dispatcherHolder, CommentSink commentSink, Continuation continuation) {
        super(2, continuation);
        this.$scheduler = commentSink;
        this.$monotonic = dispatcherHolder;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        CommentSink commentSink = this.$scheduler;
        return new ScheduleTimeoutJob(this.$monotonic, commentSink, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Continuation continuation2 = (Continuation) continuation;
        ScheduleTimeoutJob scheduleTimeoutJob = (ScheduleTimeoutJob) create((CoroutineScope) scope, continuation2);
        Unit unit = Unit.INSTANCE;
        scheduleTimeoutJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        // The clock is a function whose result is cast to Number and read as a long, so a run at
        // clock reading 1500 posts InterruptEvent(1500).
        this.$scheduler.post(new InterruptEvent(((Number) this.$monotonic.clock.invoke()).longValue()));
        return Unit.INSTANCE;
    }
}
