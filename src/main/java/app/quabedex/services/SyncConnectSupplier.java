/*
 * Captures a J0_2 source and a kind; invoke passes the source to isContactsReady for kind 0 and to
 * isContactsSynced otherwise, and returns that result.
 */
package app.quabedex.services;

import app.feedback.J0_2;

/** Callback bound to a sync source; kind selects the check that runs. */
public final class SyncConnectSupplier implements m4.a_2 {
    public final J0_2 source;
    public final int kind;
    public SyncConnectSupplier(J0_2 source, int kind) {
        this.source = source; this.kind = kind;
    }
    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return WsClient$syncAndConnect$2.isContactsReady(source);
            default: return WsClient$syncAndConnect$2.isContactsSynced(source);
        }
    }
}
