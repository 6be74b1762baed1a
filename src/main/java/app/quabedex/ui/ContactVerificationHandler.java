/*
 * Single-shot step that hands a pending contact-verification value from one state holder to
 * another. It reads valueState, and when a value is present it consumes ContactVerificationRoute.
 * Outside alert mode it also copies the value into targetState and calls RootOverlays.addToCounter
 * with tabState and tabIndex. In alert mode the route is still consumed, but nothing is copied.
 */
package app.quabedex.ui;

import app.quabedex.services.ContactVerificationRoute;

public final class ContactVerificationHandler extends d4.i_2 implements l4.e_2 {

    public final boolean isAlertMode;
    public final int tabIndex;
    public final V.d0_2 valueState;
    public final V.d0_2 targetState;
    public final V.c0_2 tabState;

    public ContactVerificationHandler(boolean isAlertMode, int tabIndex, V.d0_2 valueState, V.d0_2 targetState, V.c0_2 tabState, b4.c_2 continuation) {
        super(2, continuation);
        this.isAlertMode = isAlertMode;
        this.tabIndex = tabIndex;
        this.valueState = valueState;
        this.targetState = targetState;
        this.tabState = tabState;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        V.d0_2 value = this.valueState;
        // create copies every captured field into a new instance and ignores obj, so each run sees
        // the same states and flags.
        return new ContactVerificationHandler(isAlertMode, tabIndex, value, targetState, tabState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ContactVerificationHandler verification = (ContactVerificationHandler) this.create(obj, (b4.c_2) obj2);
        X3.p_2 unit = X3.p_2.a;
        return verification.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = c4.a_2.COROUTINE_SUSPENDED;

        X2.c_2.O(result);

        V.d0_2 idx = this.valueState;
        String value = (String) idx.getValue();

        // A null value means nothing is pending, and the method returns without consuming the
        // route.
        if (value != null) {
            ContactVerificationRoute.INSTANCE.consume();
            boolean isAlert = isAlertMode;
            if (!isAlert) {
                idx = targetState;
                idx.setValue(value);
                RootOverlays.addToCounter(tabState, tabIndex);
            }
        }

        return X3.p_2.a;
    }
}
