/*
 * An action tied to a debug report dialog. Both variants first set dialogState to false, then act
 * only if the view model's sessionToken is the same object that tokenProvider returns now;
 * otherwise they call resetSession. Variant 0 formats the log entries with formatRecentLogs,
 * captures an identity, updates the logs state through a compare-and-set loop and hands the
 * results to SendDebugLogsCoroutine. Other variants run onClearLogs and then replace the state's
 * log list.
 */
package app.quabedex.ui;

import contacts.DebugReportViewModel;
import app.quabedex.contacts.LogsState;
import contacts.SendDebugLogsCoroutine;
import app.quabedex.services.DebugReportIdentity;
import app.quabedex.services.LoggerKt;

import java.util.List;

// Variant 0 sends the recent logs as a debug report, any other variant clears them.
public final class DebugReportAction implements l4.a_2 {

    public final int variant;
    public final DebugReportViewModel debugReportViewModel;
    public final V.d0_2 dialogState;

    public DebugReportAction(DebugReportViewModel debugReportViewModel,
                             V.d0_2 dialogState, int variant) {
        this.debugReportViewModel = debugReportViewModel;
        this.dialogState = dialogState;
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        X3.p_2 unit = X3.p_2.a;
        V.d0_2 dialogState = this.dialogState;
        switch (this.variant) {
            case 0: {
                float f = DebugLogsKt.ContentPadding;
                Boolean bool = Boolean.FALSE;
                dialogState.setValue(bool);
                DebugReportViewModel debugReportViewModel = this.debugReportViewModel;
                // The check uses ==, so the token must be the same instance, not merely an equal
                // one.
                if (debugReportViewModel.sessionToken == debugReportViewModel.tokenProvider.invoke()) {
                    y4.J_2 state = debugReportViewModel.logsState;
                    LogsState state2 = (LogsState) state.getValue();
                    // Nothing is sent while isSending is set or while getCooldownRemaining returns
                    // more than 0; a value of exactly 0 passes.
                    if (!state2.isSending && debugReportViewModel.api.getCooldownRemaining() <= 0) {
                        List recentEntries = state2.logs;
                        // An empty log list sends nothing and leaves the state untouched, though
                        // the dialog has already been closed.
                        if (!recentEntries.isEmpty()) {
                            String recentLogsText = LoggerKt.formatRecentLogs(recentEntries, 200);
                            DebugReportIdentity identity = debugReportViewModel.api.captureIdentity();
                            // Captured now so that the send job holds the token that passed the
                            // check above.
                            Object capturedToken = debugReportViewModel.sessionToken;
                            Object value;
                            // Retry until the compare-and-set succeeds.
                            while (!state.f(value = state.getValue(),
                                    LogsState.copy((LogsState) value, null, true, null, null, 0, null, 49))) {}
                            // state2 is the snapshot read before the loop, not the updated value.
                            v4.A_2.x(androidx.lifecycle.P.i(debugReportViewModel), null, null, new SendDebugLogsCoroutine(debugReportViewModel, recentLogsText, identity, state2, capturedToken, null), 3);
                        }
                    }
                } else {
                    debugReportViewModel.resetSession();
                }
                return unit;
            }
            default: {
                float f2 = DebugLogsKt.ContentPadding;
                Boolean bool2 = Boolean.FALSE;
                dialogState.setValue(bool2);
                DebugReportViewModel debugReportViewModel = this.debugReportViewModel;
                if (debugReportViewModel.sessionToken == debugReportViewModel.tokenProvider.invoke()) {
                    y4.J_2 state3 = debugReportViewModel.logsState;
                    // Clearing is skipped while a send is in progress or when the list is already
                    // empty.
                    if (!((LogsState) state3.getValue()).isSending && !((LogsState) state3.getValue()).logs.isEmpty()) {
                        // The callback runs before the state update below, so it has already fired
                        // even if the loop has to retry.
                        debugReportViewModel.onClearLogs.invoke();
                        Object value;
                        // Retry until the compare-and-set succeeds.
                        while (!state3.f(value = state3.getValue(),
                                LogsState.copy((LogsState) value, Y3.v_2.d, false, null, null, 0, null, 50))) {}
                    }
                } else {
                    debugReportViewModel.resetSession();
                }
                return unit;
            }
        }
    }
}
