/*
 * Step that takes a String query and returns the result of FindMeSessionMgr.pingHistory for it.
 * create builds a new instance with 2 as its first constructor argument and stores the incoming
 * object in its query field. invoke then runs invokeSuspend on that instance.
 */
package app.quabedex.ui;

import app.quabedex.findme.FindMeSessionMgr;

public final class PingHistoryQuery extends d4.i_2 implements l4.e_2 {

    public Object query;

    public PingHistoryQuery(int i, b4.c_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        PingHistoryQuery pingQuery = new PingHistoryQuery(2, continuation);
        pingQuery.query = obj;
        return pingQuery;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A non-String first argument throws ClassCastException here, before any lookup runs.
        PingHistoryQuery pingHistoryQuery = (PingHistoryQuery) create((String) obj, (b4.c_2) obj2);
        return pingHistoryQuery.invokeSuspend(X3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c4.a_2 suspended = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.O(result);
        String query = (String) this.query;
        return FindMeSessionMgr.INSTANCE.pingHistory(query);
    }
}
