/*
 * Starts one background job on the stored scope for a GroupRosterSync: mode 0 uses RosterLoadJob
 * and any other mode uses NoticesReadJob. Each job is created with a null continuation and passed
 * to w4.A_2.w with the same fixed arguments.
 */
package app.quabedex.pages;

import app.feedback.GroupRosterSync;

public final class PageLaunchTask implements m4.a_2 {
    public final w4.y_2 scope;
    public final GroupRosterSync store;
    public final int mode;

    public PageLaunchTask(w4.y_2 scope, GroupRosterSync store, int mode) {
        this.mode = mode;
        this.scope = scope;
        this.store = store;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                RosterLoadJob job = new RosterLoadJob(store, null);
                w4.A_2.w(scope, null, null, job, 3);
                return Y3.p_2.a;
            }
            default: {
                NoticesReadJob job = new NoticesReadJob(store, null);
                w4.A_2.w(scope, null, null, job, 3);
                return Y3.p_2.a;
            }
        }
    }
}
