/*
 * A non-suspending coroutine body that reads the current long from the clock's scope function,
 * wraps it in an Interrupt and passes it to the callback. Unlike TimedActionCoroutine, it has no
 * enabled check and no HoldController, so it reports an interrupt every time it runs.
 */
package app.quabedex.pages2;

import app.feedback.Interrupt;
import app.quabedex.pages.AppDispatchers;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DelayedActionCoroutine extends SuspendLambda implements Function2 {
    public final ResultCallback action;
    public final AppDispatchers clock;

    /**
     * The clock comes before the callback in the constructor, and create keeps that order.
     */
    public DelayedActionCoroutine(AppDispatchers clock, ResultCallback action, Continuation continuation) {
        super(2, continuation);
        this.action = action;
        this.clock = clock;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // clock.scope.invoke() must return a Number, and its longValue is read fresh on every run.
        Interrupt interrupt = new Interrupt(((Number) this.clock.scope.invoke()).longValue());
        action.onResult(interrupt);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DelayedActionCoroutine(clock, action, completion);
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        // Builds a fresh instance with the same clock and callback and runs it at once, returning
        // Unit.
        DelayedActionCoroutine coroutine = (DelayedActionCoroutine) create((CoroutineScope) value1, (Continuation) value2);
        Unit result = Unit.INSTANCE;
        coroutine.invokeSuspend(result);
        return result;
    }
}
