/*
 * Coroutine body that calls the repository's markRead with fromId and true, but only when pageId
 * is positive. Otherwise it returns without calling anything.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.LoginViewModel;

public final class MarkReadEffect extends d4.i_2 implements l4.e_2 {
    public final long $pageId;
    public final LoginViewModel $repository;
    public final String $fromId;

    public MarkReadEffect(long pageId, LoginViewModel repository, String fromId, b4.c_2 continuation) {
        super(2, continuation);
        this.$pageId = pageId;
        this.$repository = repository;
        this.$fromId = fromId;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        // Each run gets a fresh instance that carries the same page id, repository and fromId.
        return new MarkReadEffect(this.$pageId, this.$repository, this.$fromId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MarkReadEffect) create((v4.y_2) obj, (b4.c_2) obj2)).invokeSuspend(X3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        c4.a_2 coroutineSingletons = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.I(obj);
        // For example, a pageId of 42 leads to markRead, while 0 or -1 returns X3.p_2.a with no
        // call.
        if (this.$pageId > 0) {
            String str = this.$fromId;
            this.$repository.markRead(str, true);
        }
        return X3.p_2.a;
    }
}
