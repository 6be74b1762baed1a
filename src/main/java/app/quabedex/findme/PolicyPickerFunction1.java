/*
 * Single-argument callback for the policy picker that takes a permission outcome and hands it to
 * the picker's result handler together with a context, two strings, a coroutine scope and six
 * states. Kind 0 expects a Boolean and goes to the background handler; any other kind expects a
 * PermissionResult and goes to the foreground handler. Both handlers receive the captured values
 * in the same order, with the outcome last.
 */
package app.quabedex.findme;

import runtime.MutableState2;

import android.content.Context;

import result.PermissionResult;

import functions.ComposableFunction;

import coroutines.CoroutineScope;

public final class PolicyPickerFunction1 implements ComposableFunction {
    public final int kind;
    public final Context context;
    public final MutableState2 firstState;
    public final MutableState2 secondState;
    public final String firstText;
    public final CoroutineScope scope;
    public final MutableState2 thirdState;
    public final MutableState2 fourthState;
    public final MutableState2 fifthState;
    public final MutableState2 sixthState;
    public final String secondText;

    /**
     * The kind passed here fixes the argument type invoke will accept, so a wrong kind makes the
     * cast in invoke fail.
     */
    public PolicyPickerFunction1(Context context, MutableState2 firstState, MutableState2 secondState, String firstText, CoroutineScope coroutineScope, MutableState2 thirdState, MutableState2 fourthState, MutableState2 fifthState, MutableState2 sixthState, String secondText, int kind) {
        this.kind = kind;
        this.context = context;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstText = firstText;
        this.scope = coroutineScope;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.secondText = secondText;
    }

    @Override
    public final Object invoke(Object obj) {
        // Every field is copied to a local first because both branches pass the same ten values in
        // the same order.
        Context context = this.context;
        MutableState2 firstState = this.firstState;
        MutableState2 secondState = this.secondState;
        String firstText = this.firstText;
        CoroutineScope coroutineScope = this.scope;
        MutableState2 thirdState = this.thirdState;
        MutableState2 fourthState = this.fourthState;
        MutableState2 fifthState = this.fifthState;
        MutableState2 sixthState = this.sixthState;
        String secondText = this.secondText;
        switch (this.kind) {
            case 0:
                // A null or non-Boolean argument fails the unboxing before the background handler
                // is reached.
                return FindMePolicyPickerKt.onBackgroundPermissionResult(context, firstState, secondState, firstText, coroutineScope, thirdState, fourthState, fifthState, sixthState, secondText, ((Boolean) obj).booleanValue());
            default:
                // Any kind other than 0 casts the argument to PermissionResult; a null argument
                // passes this cast unchanged.
                return FindMePolicyPickerKt.onForegroundPermissionResult(context, firstState, secondState, firstText, coroutineScope, thirdState, fourthState, fifthState, sixthState, secondText, (PermissionResult) obj);
        }
    }
}
