/*
 * Step that starts polling for one group on the given AuthViewModel, but only when its timestamp
 * is positive. invoke builds a new instance through create with the same timestamp, store and
 * groupId. It runs invokeSuspend on that instance and returns X3.p_2.a whatever that run returns.
 */
package app.quabedex.ui;

import app.quabedex.contacts.AuthViewModel;

public final class DelayedGroupUpdate extends d4.i_2 implements l4.e_2 {

    public final long timestamp;
    public final AuthViewModel store;
    public final String groupId;

    public DelayedGroupUpdate(long ts, AuthViewModel store, String groupId, b4.c_2 continuation) {
        super(2, continuation);
        this.timestamp = ts;
        this.store = store;
        this.groupId = groupId;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        return new DelayedGroupUpdate(timestamp, store, groupId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DelayedGroupUpdate update = (DelayedGroupUpdate) create((v4.y_2) obj, (b4.c_2) obj2);
        X3.p_2 unit = X3.p_2.a;
        update.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c4.a_2 suspended = c4.a_2.COROUTINE_SUSPENDED;

        X2.c_2.O(result);

        // A zero or negative timestamp skips polling entirely; startPolling receives true as its
        // second argument.
        if (timestamp > 0L) {
            store.startPolling(groupId, true);
        }
        return X3.p_2.a;
    }
}
