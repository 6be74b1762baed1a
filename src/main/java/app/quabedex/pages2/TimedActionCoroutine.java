/*
 * A one-shot coroutine body that does work only when enabled is false. It sends HoldStart to the
 * HoldController if the controller reports holding. It then builds an Interrupt from the long
 * returned by the clock's scope function and passes it to the callback. When enabled is true, it
 * returns Unit without touching the controller or the callback.
 */
package app.quabedex.pages2;

import app.quabedex.pages.AppDispatchers;
import app.quabedex.pages.HoldController;
import app.quabedex.pages.HoldStart;
import app.feedback.Interrupt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class TimedActionCoroutine extends SuspendLambda implements Function2 {
    public final boolean enabled;
    public final HoldController store;
    public final ResultCallback sink;
    public final AppDispatchers clock;

    public TimedActionCoroutine(boolean enabled, HoldController store, ResultCallback sink, AppDispatchers clock, Continuation continuation) {
        super(2, continuation);
        this.enabled = enabled;
        this.store = store;
        this.sink = sink;
        this.clock = clock;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        if (!enabled) {
            HoldController store = this.store;
            // HoldStart is sent only while getState().isHolding() is true, so a controller that is
            // not holding gets no event. The interrupt below is sent in both cases.
            if (store.getState().isHolding()) {
                store.onEvent(HoldStart.INSTANCE);
            }
            // clock.scope is invoked at this moment and must return a Number; its longValue
            // becomes the Interrupt's argument.
            Interrupt interrupt = new Interrupt(((Number) this.clock.scope.invoke()).longValue());
            sink.onResult(interrupt);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new TimedActionCoroutine(enabled, store, sink, clock, completion);
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        // Builds a fresh instance with the same four captured values and runs it straight away;
        // the result is always Unit.
        TimedActionCoroutine coroutine = (TimedActionCoroutine) create((CoroutineScope) value1, (Continuation) value2);
        Unit result = Unit.INSTANCE;
        coroutine.invokeSuspend(result);
        return result;
    }
}
