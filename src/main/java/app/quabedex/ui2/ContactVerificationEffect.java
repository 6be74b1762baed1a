/*
 * Runs once as a coroutine body to hand a pending contact-verification string to the screen. When
 * valueState holds a non-null string, it calls ContactVerificationRoute.INSTANCE.consume(). Then,
 * unless the effect was built with consumed set to true, it copies the string into writeState and
 * moves the pager to pageIndex.
 */
package app.quabedex.ui2;

import app.quabedex.services.ContactVerificationRoute;

public final class ContactVerificationEffect extends d4.i_2 implements l4.e_2 {
    public final boolean $consumed;
    public final int $pageIndex;
    public final V.d0_2 $valueState;
    public final V.d0_2 $writeState;
    public final V.c0_2 $pagerState;

    public ContactVerificationEffect(boolean consumed, int pageIndex, V.d0_2 valueState, V.d0_2 writeState, V.c0_2 pagerState, b4.c_2 continuation) {
        super(2, continuation);
        this.$consumed = consumed;
        this.$pageIndex = pageIndex;
        this.$valueState = valueState;
        this.$writeState = writeState;
        this.$pagerState = pagerState;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        return new ContactVerificationEffect(this.$consumed, this.$pageIndex, this.$valueState, this.$writeState, this.$pagerState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContactVerificationEffect) create((v4.y_2) obj, (b4.c_2) obj2)).invokeSuspend(X3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        c4.a_2 coroutineSingletons = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.I(obj);
        // A null value means nothing is pending, so consume() is not called and the body returns
        // X3.p_2.a at once.
        String str = (String) this.$valueState.getValue();
        X3.p_2 unit = X3.p_2.a;
        if (str == null) {
            return unit;
        }
        // consume() is called even when consumed is true; in that case the string is neither
        // written nor is the pager moved.
        ContactVerificationRoute.INSTANCE.consume();
        if (!this.$consumed) {
            this.$writeState.setValue(str);
            ((V.j0_2) this.$pagerState).h(this.$pageIndex);
        }
        return unit;
    }
}
