/*
 * A two-argument suspend block that calls loadFeedback on the stored FeedbackViewModel with the
 * stored key. create copies both values into a new instance for the given continuation, and invoke
 * builds one and runs its body at once.
 */
package app.quabedex.ui;

import app.quabedex.contacts.FeedbackViewModel;

public final class KeyRefreshCoroutine extends d4.i_2 implements l4.e_2 {
    public final FeedbackViewModel keyStore;
    public final String key;

    public KeyRefreshCoroutine(FeedbackViewModel keyStore, String key, b4.c_2 continuation) {
        super(2, continuation);
        this.keyStore = keyStore;
        this.key = key;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        return new KeyRefreshCoroutine(this.keyStore, this.key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        KeyRefreshCoroutine coroutine = (KeyRefreshCoroutine) create((v4.y_2) obj, (b4.c_2) obj2);
        X3.p_2 unit = X3.p_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c4.a_2 coroutineSingletons = c4.a_2.COROUTINE_SUSPENDED;
        // The body has no suspension point, so it runs to the end and returns unit.
        X2.c_2.O(result);
        this.keyStore.loadFeedback(this.key);
        return X3.p_2.a;
    }
}
