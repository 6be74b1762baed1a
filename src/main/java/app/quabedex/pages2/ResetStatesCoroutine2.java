/*
 * A non-suspending coroutine body that turns off seven mutable states when reset is true. The
 * first goes through SettingsComposables.setEnabled, and the other six get false written directly.
 * When reset is false, it returns Unit and leaves every state as it was.
 */
package app.quabedex.pages2;

import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetStatesCoroutine2 extends SuspendLambda implements Function2 {
    public final boolean reset;
    public final MutableState stateOne; public final MutableState stateTwo; public final MutableState stateThree;
    public final MutableState stateFour; public final MutableState stateFive; public final MutableState stateSix; public final MutableState stateSeven;

    public ResetStatesCoroutine2(boolean reset, MutableState stateOne, MutableState stateTwo, MutableState stateThree, MutableState stateFour, MutableState stateFive, MutableState stateSix, MutableState stateSeven, Continuation continuation) {
        super(2, continuation);
        this.reset = reset;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.stateFive = stateFive;
        this.stateSix = stateSix;
        this.stateSeven = stateSeven;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        if (reset) {
            // stateOne is changed through SettingsComposables.setEnabled with false, not through
            // setValue. Whatever that method does with the state decides the result for this one
            // state.
            SettingsComposables.setEnabled(stateOne, false);
            // Each of the six setValue calls stores Boolean false, so these states must accept a
            // Boolean.
            stateTwo.setValue(false);
            stateThree.setValue(false);
            stateFour.setValue(false);
            stateFive.setValue(false);
            stateSix.setValue(false);
            stateSeven.setValue(false);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Copies the reset flag and all seven states, in constructor order, into a fresh instance
        // bound to completion.
        MutableState state6 = stateSix;
        MutableState state7 = stateSeven;
        return new ResetStatesCoroutine2(reset, stateOne, stateTwo, stateThree, stateFour, stateFive, state6, state7, completion);
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        // Runs the fresh instance straight away; since the body never suspends, the result is
        // always Unit.
        ResetStatesCoroutine2 coroutine = (ResetStatesCoroutine2) create((CoroutineScope) value1, (Continuation) value2);
        Unit result = Unit.INSTANCE;
        coroutine.invokeSuspend(result);
        return result;
    }
}
