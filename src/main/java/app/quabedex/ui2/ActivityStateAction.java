/*
 * Wraps one of three no-argument actions on a PagesViewModel, picked by the type given at
 * construction, so each instance runs a fixed action when invoked. Type 0 reads the current
 * alert-mode target and yields its session id. Type 1 cancels a pending location request. Any
 * other type sends a leave event to the send state machine.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.AlertModeTarget;
import app.quabedex.contacts.LeaveReason;
import app.quabedex.contacts.PagesViewModel;
import app.quabedex.contacts.PttSettingsSink;
import app.quabedex.services.ActivityRecreation;

public final class ActivityStateAction implements l4.a_2 {

    public final int type;
    /**
     * Declared as PttSettingsSink, but every branch of invoke casts it to PagesViewModel, so any
     * other implementation throws ClassCastException on invoke.
     */
    public final PttSettingsSink vm;

    public ActivityStateAction(PttSettingsSink pttSettingsSink, int i) {
        this.type = i;
        this.vm = pttSettingsSink;
    }

    @Override
    public final Object invoke() {

        switch (this.type) {

            case 0:
                // Yields null rather than a session id when the alert-mode flow currently holds no
                // target.
                AlertModeTarget alertModeTarget = (AlertModeTarget) ((PagesViewModel) this.vm).alertModeFlow.getValue();
                if (alertModeTarget != null) {
                    return Long.valueOf(alertModeTarget.sessionId);
                } else {
                    return null;
                }
            case 1:
                ((PagesViewModel) this.vm).cancelLocationRequest();
                return X3.p_2.a;
            default:
                LeaveReason reason;
                PagesViewModel pagesViewModel = (PagesViewModel) this.vm;
                // While ActivityRecreation reports a recreation in progress, the event is
                // RECREATION instead of LEFT, so the two cases reach the state machine as
                // different events.
                if (ActivityRecreation.INSTANCE.inProgress()) {
                    reason = LeaveReason.RECREATION;
                } else {
                    reason = LeaveReason.LEFT;
                }
                pagesViewModel.sendStateMachine.onEvent(reason);
                return X3.p_2.a;
        }
    }
}
