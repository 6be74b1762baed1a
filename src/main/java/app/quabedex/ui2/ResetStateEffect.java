/*
 * A coroutine body that runs the reset once per invocation without suspending. create copies the
 * four captured values into a new instance tied to the given continuation, and invoke runs that
 * new instance's invokeSuspend at once. The instance invoke is called on is never run itself.
 */
package app.quabedex.ui2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Effect that, when resetEnabled is true, sets the sheet state to false and
 * clears the text and error states.
 */
public final class ResetStateEffect extends SuspendLambda implements Function2 {
    public final boolean resetEnabled;
    public final V.d0_2 sheetState;
    public final V.d0_2 textState;
    public final V.d0_2 errorState;

    public ResetStateEffect(boolean resetEnabled, V.d0_2 sheetState, V.d0_2 textState,
                            V.d0_2 errorState, Continuation continuation) {
        super(2, continuation);
        this.resetEnabled = resetEnabled;
        this.sheetState = sheetState;
        this.textState = textState;
        this.errorState = errorState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetStateEffect(this.resetEnabled, this.sheetState,
                this.textState, this.errorState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope, or the cast throws. Because the body never
        // suspends, invoke returns Unit rather than a suspension marker.
        ResetStateEffect e = (ResetStateEffect)
                create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        e.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result passed in is rethrown before any state is touched.
        ResultKt.throwOnFailure(obj);
        // When resetEnabled is false, all three states keep their values. When it is true, the
        // sheet is changed before the text and error states are cleared.
        if (resetEnabled) {
            ContactDetailKt.setExpanded(sheetState, false);
            textState.setValue(null);
            errorState.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
