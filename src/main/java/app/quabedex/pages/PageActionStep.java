/*
 * Captures the inputs for GroupRosterViewsKt.showSyncStatus and replays that call with a supplied
 * composer when invoked. The constructor keeps mode but does not store its flags argument. Both
 * mode branches make the same call with V.r_2.J(1) as flags.
 */
package app.quabedex.pages;

import app.feedback.GroupRosterSync;
import app.feedback.GroupSecurityUiState;
import app.feedback.SecurityStatus;

public final class PageActionStep implements m4.e_2 {
    public final SecurityStatus source;
    public final Q.e_2 repository;
    public final GroupSecurityUiState gateway;
    public final GroupRosterSync store;
    public final w4.y_2 scope;
    public final int mode;

    public PageActionStep(SecurityStatus source, Q.e_2 repository, GroupSecurityUiState gateway, GroupRosterSync store, w4.y_2 scope, int flags, int mode) {
        this.source = source;
        this.repository = repository;
        this.gateway = gateway;
        this.store = store;
        this.scope = scope;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (mode) {
            case 0: {
                V.l_2 composer = (V.l_2) p1;
                ((Number) p2).intValue();
                int changedFlags = V.r_2.J(1);
                GroupRosterViewsKt.showSyncStatus(source, repository, gateway, store, scope, composer, changedFlags);
                return Y3.p_2.a;
            }
            default: {
                V.l_2 composer = (V.l_2) p1;
                ((Number) p2).intValue();
                int changedFlags = V.r_2.J(1);
                GroupRosterViewsKt.showSyncStatus(source, repository, gateway, store, scope, composer, changedFlags);
                return Y3.p_2.a;
            }
        }
    }
}
