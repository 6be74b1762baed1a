/*
 * Three-argument block that yields the message key of a PageSendRecovery only when that recovery
 * belongs to the given alert, and null in every other case.
 */
package app.feedback;

import app.quabedex.services.PageSendRecovery;

public final class AlertMessageKeyLookup extends e4.i_2 implements m4.f_2 {
    public PageSendRecovery L$0;
    public AlertInfo L$1;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Each call makes a fresh instance of arity 3 holding the recovery and the alert, then
        // runs it at once.
        AlertMessageKeyLookup alertMessageKeyLookup = new AlertMessageKeyLookup(3, (c4.c_2) obj3);
        alertMessageKeyLookup.L$0 = (PageSendRecovery) obj;
        alertMessageKeyLookup.L$1 = (AlertInfo) obj2;
        return alertMessageKeyLookup.invokeSuspend(Y3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        O4.l_2.E(obj);
        PageSendRecovery pageSendRecovery = this.L$0;
        AlertInfo alertInfo = this.L$1;
        if (pageSendRecovery != null) {
            // A null AlertInfo still goes through the check, with null passed to belongsToAlert
            // instead of an id. A failed check clears the local, so the next test falls through to
            // the final null.
            if (!pageSendRecovery.belongsToAlert(alertInfo != null ? Long.valueOf(alertInfo.alertId) : null)) {
                pageSendRecovery = null;
            }
            if (pageSendRecovery != null) {
                return pageSendRecovery.getMessageKey();
            }
        }
        return null;
    }

    public AlertMessageKeyLookup(int arity, c4.c_2 continuation) {
        super(arity, continuation);
    }
}
