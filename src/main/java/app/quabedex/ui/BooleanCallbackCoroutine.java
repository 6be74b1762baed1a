/*
 * A suspend lambda that passes its stored boolean to a stored one-argument callback and completes
 * with Unit. invoke builds a fresh copy through create and runs invokeSuspend on it directly, so
 * the callback fires synchronously on the caller's thread.
 */
package app.quabedex.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class BooleanCallbackCoroutine extends SuspendLambda implements Function2 {
    public final Function1 callback;
    public final boolean value;

    public BooleanCallbackCoroutine(Function1 callback, boolean value,
                                    Continuation completion) {
        // Arity 2 matches Function2, whose two arguments are the scope and the continuation.
        super(2, completion);
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        Function1 function1 = this.callback;
        boolean value = this.value;
        return new BooleanCallbackCoroutine(function1, value, completion);
    }

    @Override
    public final Object invoke(Object param, Object polling) {
        BooleanCallbackCoroutine coroutine = (BooleanCallbackCoroutine) this.create((CoroutineScope) param, (Continuation) polling);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The resumed result goes to X2.c_2.I before the callback is invoked.
        X2.c_2.I(result);
        this.callback.invoke(this.value);
        return Unit.INSTANCE;
    }
}
