/*
 * A coroutine body that runs the callback held in $onVisible when $visibleState is true and does
 * nothing otherwise. create copies both state references onto a new continuation, and invoke runs
 * that copy immediately.
 */
package app.quabedex.ui;

import continuations.Continuation;
import coroutines.SuspendLambdaBase;
import functions.Action;
import functions.BinaryFunction;
import lang.UnitValue;
import results.ResultUtils;
import runtime.MutableState2;
import tasks.CoroutineScope;

public final class ToggleVisibilityEffect extends SuspendLambdaBase implements BinaryFunction {
    public final MutableState2 $visibleState;
    public final MutableState2 $onVisible;

    public ToggleVisibilityEffect(MutableState2 mutableState2, MutableState2 mutableState22, Continuation continuation) {
        super(2, continuation);
        this.$visibleState = mutableState2;
        this.$onVisible = mutableState22;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ToggleVisibilityEffect) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ToggleVisibilityEffect(this.$visibleState, this.$onVisible, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        // Both holders are read when the body runs, so the callback used is the one stored at that
        // moment, not the one present when the effect was built. The visible state must hold a
        // non-null Boolean, because it is unboxed here.
        if (((Boolean) this.$visibleState.getValue()).booleanValue()) {
            ((Action) this.$onVisible.getValue()).invoke();
        }
        return UnitValue.INSTANCE;
    }
}
