/*
 * Suspend lambda that returns a LoginViewModel's form to its starting values, but only while the
 * input step reports InputField.COMPLETE. It calls cancelPending first, then resets each
 * observable state holder, then nulls the plain token, request and ticket fields. create and
 * invoke follow the usual pattern: a new copy bound to the continuation runs its body at once, and
 * Unit is returned.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.InputField;
import app.quabedex.contacts.LoginViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ContactFormResetCoroutine extends SuspendLambda implements Function2 {
    public final LoginViewModel contactFlow;

    public ContactFormResetCoroutine(LoginViewModel loginViewModel, Continuation continuation) {
        super(2, continuation);
        this.contactFlow = loginViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ContactFormResetCoroutine(this.contactFlow, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ContactFormResetCoroutine contactFormResetCoroutine = (ContactFormResetCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        contactFormResetCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons.COROUTINE_SUSPENDED.getClass();
        X2.c_2.I(obj);
        LoginViewModel loginViewModel = this.contactFlow;
        // Once the flow has completed, return the form to its initial state.
        if (((y4.I_2) loginViewModel.inputIdFlow.d).getValue() == InputField.COMPLETE) {
            // cancelPending is called before any state is reset, so it runs while the completed
            // values are still in place.
            loginViewModel.cancelPending();
            // The step goes back to INPUT_ID. The phone, code and alias texts become empty
            // strings, not null.
            loginViewModel.inputIdState.h(null, InputField.INPUT_ID);
            loginViewModel.phoneInputState.h(null, "");
            loginViewModel.codeInputState.h(null, "");
            loginViewModel.aliasInputState.h(null, "");
            // The list of available numbers is replaced with Y3.v_2.d, not with null.
            loginViewModel.availableNumbersState.h(null, Y3.v_2.d);
            // Selected number, error and notice are cleared with g(null), while the other holders
            // use h(null, value).
            loginViewModel.selectedNumberState.g(null);
            loginViewModel.busyState.h(null, Boolean.FALSE);
            loginViewModel.errorState.g(null);
            loginViewModel.noticeState.g(null);
            // These fields live outside the observable states and are set directly, so after a
            // reset no token, id, capture or ticket from the finished attempt remains.
            loginViewModel.verifyToken = null;
            loginViewModel.requestId = null;
            loginViewModel.pendingInput = null;
            loginViewModel.contextCapture = null;
            loginViewModel.pendingTicket = null;
            loginViewModel.verifyTicket = null;
        }
        return Unit.INSTANCE;
    }
}
