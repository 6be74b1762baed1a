/*
 * Observer with two variants, fixed by which constructor is used. Both act only on the resume
 * event and ignore all others. Variant 0 sets a Boolean state from a function applied to a
 * Context. Variant 1 logs, checks permissions, refreshes the location notice, calls
 * DelegationResign.foreground, and launches an UpdateCheckJob. $scope and $context hold different
 * types per variant and are cast back according to the variant.
 */
package app.quabedex.ui2;

import android.content.Context;

import app.quabedex.findme.LocationMgr;
import app.quabedex.security.DelegationResign;
import app.quabedex.services.Logger;
import app.quabedex.services.PermMgr;

public final class ResumeObserver implements androidx.lifecycle.t_2 {
    public final int variant;
    public final Object $scope;
    public final V.d0_2 $state;

    public ResumeObserver(l4.c_2 function1, Context context, V.d0_2 state) {
        this.variant = 0;
        this.$scope = function1;
        this.$context = context;
        this.$state = state;
    }

    /**
     * Declared after the first constructor but assigned by both. It holds a Context for variant 0
     * and a second state for variant 1.
     */
    public final Object $context;

    @Override
    public final void c(androidx.lifecycle.v_2 owner, androidx.lifecycle.n_2 event) {
        switch (this.variant) {
            case 0:
                if (event == androidx.lifecycle.n_2.ON_RESUME) {
                    // The function's result is cast to Boolean, so any other return type fails
                    // with ClassCastException.
                    this.$state.setValue((Boolean) ((l4.c_2) this.$scope).invoke((Context) this.$context));
                    break;
                }
                break;
            default:
                if (event == androidx.lifecycle.n_2.ON_RESUME) {
                    Logger.INSTANCE.info("ON_RESUME: checking permissions", "MainScreen");
                    // Every step in this branch, including the job launch, runs again on each
                    // resume event, not just the first.
                    PermMgr.INSTANCE.checkPermissions();
                    LocationMgr.INSTANCE.refreshPermissionNotice();
                    DelegationResign.INSTANCE.foreground();
                    // The job receives $state first and the state held in $context second, and is
                    // launched through v4.A_2.w on the captured scope.
                    v4.A_2.w((v4.y_2) this.$scope, null, null, new UpdateCheckJob(this.$state, (V.d0_2) this.$context, null), 3);
                    break;
                }
                break;
        }
    }

    /**
     * The variant 1 constructor. $scope must be a v4.y_2, because the resume branch casts it to
     * one.
     */
    public ResumeObserver(v4.y_2 coroutineScope, V.d0_2 state, V.d0_2 otherState) {
        this.variant = 1;
        this.$scope = coroutineScope;
        this.$state = state;
        this.$context = otherState;
    }
}
