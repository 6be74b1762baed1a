/*
 * Receives long values and, depending on mode, either prunes the scaffold state's recent and
 * archived lists or reacts to a nonzero value by scheduling follow-up work and opening a pending
 * page. Mode is fixed at construction, so one instance always takes the same branch. Mode 0
 * prunes; any other value, not just 1, takes the default branch. Both branches return the value
 * the code names unit and never suspend themselves.
 */
package app.feedback;

import app.quabedex.services.LocalHistoryPurgeKt;

import java.util.List;

public final class RetentionCollector implements z4.f_2 {
    public final int mode;
    public final AppScaffoldState state;

    public RetentionCollector(AppScaffoldState appScaffoldState, int mode) {
        this.mode = mode;
        this.state = appScaffoldState;
    }

    @Override
    public final Object emit(Object obj, c4.c_2 continuation) {
        switch (mode) {
            case 0:
                {
                    // Drops history entries that fall outside the retention window.
                    long j = ((Number) obj).longValue();
                    AppScaffoldState state = this.state;
                    z4.L_2 recent = state.recent;
                    // Each list is replaced with the result of keptAfterRetention through j,
                    // recent first and then archived, both measured against the same emitted
                    // cutoff j.
                    recent.j(LocalHistoryPurgeKt.keptAfterRetention((List) recent.getValue(), j));
                    z4.L_2 archived = state.archived;
                    archived.j(LocalHistoryPurgeKt.keptAfterRetention((List) archived.getValue(), j));
                    return Y3.p_2.a;
                }
            default:
                {
                    long j = ((Number) obj).longValue();
                    Y3.p_2 unit = Y3.p_2.a;
                    // An emitted 0 does nothing and still returns unit; any other value, negative
                    // included, runs the steps below.
                    if (j != 0L) {
                        AppScaffoldState state = this.state;
                        if (state.refreshLaunched) {
                            state.refreshLaunched = true;
                            w4.A_2.w(androidx.lifecycle.P.i(state), null, null, new ScaffoldRefreshJob(state, null), 3);
                        }
                        if (state.syncLaunched) {
                            state.syncLaunched = true;
                            w4.A_2.w(androidx.lifecycle.P.i(state), null, null, new ScaffoldSyncJob(state, null), 3);
                        }
                        Number pendingPageId = state.pendingPageId;
                        // Only a non-null pending id opens a page, passed as an int with a null
                        // second argument; null skips this step.
                        if (pendingPageId != null) {
                            state.openPage(pendingPageId.intValue(), null);
                        }
                    }
                    return unit;
                }
        }
    }
}
