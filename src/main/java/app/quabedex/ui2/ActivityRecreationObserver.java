/*
 * Observer whose c method runs on each event it receives with an owner. On pause or stop it passes
 * a leave reason to the PagesViewModel's leaveTracker. On pause only it also sends an
 * InterruptEvent to the AlertSendReducer. After that, for every event, it writes visibleState.
 */
package app.quabedex.ui2;

import app.quabedex.ui.RosterScope;
import app.quabedex.services.ActivityRecreation;
import app.quabedex.contacts.InterruptEvent;
import app.quabedex.viewmodels.LeaveReason;
import app.quabedex.contacts.PagesViewModel;
import app.quabedex.contacts.PttSettingsSink;

public final class ActivityRecreationObserver implements androidx.lifecycle.t_2 {
    public final PttSettingsSink $alertStateMachine;
    public final AlertSendReducer $viewModel;
    public final RosterScope $timeoutFlow;
    public final androidx.lifecycle.v_2 $lifecycleOwner;
    public final V.d0_2 $visibleState;

    public ActivityRecreationObserver(PttSettingsSink pttSettingsSink, AlertSendReducer alertSendReducer, RosterScope rosterScope, androidx.lifecycle.v_2 lifecycleOwner, V.d0_2 visibleState) {
        this.$alertStateMachine = pttSettingsSink;
        this.$viewModel = alertSendReducer;
        this.$timeoutFlow = rosterScope;
        this.$lifecycleOwner = lifecycleOwner;
        this.$visibleState = visibleState;
    }

    @Override
    public final void c(androidx.lifecycle.v_2 owner, androidx.lifecycle.n_2 event) {
        PagesViewModel pagesViewModel = (PagesViewModel) this.$alertStateMachine;
        // The reason is RECREATION while ActivityRecreation reports a recreation in progress, and
        // LEFT otherwise. It is computed before the event is checked.
        LeaveReason leaveReason = ActivityRecreation.INSTANCE.inProgress() ? LeaveReason.RECREATION : LeaveReason.LEFT;
        com.google.crypto.tink.internal.r_2 leaveTracker = pagesViewModel.leaveTracker;
        androidx.lifecycle.n_2 onPause = androidx.lifecycle.n_2.ON_PAUSE;
        // Leaving is reported on both pause and stop; the interrupt only on pause.
        if (event == onPause || event == androidx.lifecycle.n_2.ON_STOP) {
            leaveTracker.e(leaveReason);
        }
        if (event == onPause) {
            // The long value comes from invoking timeoutFlow's scope. That result is cast to
            // Number, so any other return type fails here.
            this.$viewModel.onEvent(new InterruptEvent(((Number) this.$timeoutFlow.scope.invoke()).longValue()));
        }
        // This runs for every event, not just pause and stop. visibleState becomes true only when
        // the state read from the owner compares at or above RESUMED.
        this.$visibleState.setValue(Boolean.valueOf(this.$lifecycleOwner.g().d.compareTo(androidx.lifecycle.o_2.RESUMED) >= 0));
    }
}
