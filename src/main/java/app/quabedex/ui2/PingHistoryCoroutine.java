/*
 * Takes a String and returns whatever FindMeSessionMgr.pingHistory yields for it. create stores
 * the value in L$0 on a fresh instance. invoke casts the value to String, builds that instance and
 * runs invokeSuspend at once, so the string reaches pingHistory unchanged.
 */
package app.quabedex.ui2;

import app.quabedex.findme.FindMeSessionMgr;

public final class PingHistoryCoroutine extends d4.i_2 implements l4.e_2 {
    public Object L$0;

    public PingHistoryCoroutine(int arity, b4.c_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final b4.c_2 create(Object value, b4.c_2 continuation) {
        PingHistoryCoroutine pingHistoryCoroutine = new PingHistoryCoroutine(2, continuation);
        pingHistoryCoroutine.L$0 = value;
        return pingHistoryCoroutine;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((PingHistoryCoroutine) create((String) value, (b4.c_2) continuation)).invokeSuspend(X3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c4.a_2 suspended = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.I(result);
        // The result of pingHistory is returned directly, unlike the sibling coroutines that
        // return X3.p_2.a.
        return FindMeSessionMgr.INSTANCE.pingHistory((String) this.L$0);
    }
}
