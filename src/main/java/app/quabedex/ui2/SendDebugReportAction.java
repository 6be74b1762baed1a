/*
 * Two debug-report actions on an AuthViewModel. Both first store false in the sending state, then,
 * if the session token is not the same object tokenFactory returns, call refreshCooldown and stop.
 * Kind 0 sends: when no send is in flight, the cooldown has run out and log entries exist, it
 * formats the recent logs, captures an identity, swaps in an updated state and launches
 * SendDebugReportCoroutine in the view model scope. Other kinds clear: unless a send is in flight
 * or there are no entries, they run clearLogsAction and swap in a cleared state.
 */
package app.quabedex.ui2;

import androidx.lifecycle.ViewModelKt;
import app.quabedex.contacts.AuthViewModel;
import app.quabedex.contacts.DebugLogState;
import app.quabedex.contacts.SendDebugReportCoroutine;
import app.quabedex.services.DebugReportAPI;
import app.quabedex.services.DebugReportIdentity;
import app.quabedex.services.LoggerKt;

public final class SendDebugReportAction implements l4.a_2 {
    public final int kind;
    public final AuthViewModel reporter;
    public final V.d0_2 sending;

    public SendDebugReportAction(AuthViewModel reporter, V.d0_2 sending, int kind) { this.kind = kind; this.reporter = reporter; this.sending = sending; }

    @Override public Object invoke() {
        X3.p_2 result = X3.p_2.a;
        V.d0_2 state = this.sending;
        // sending is reset before the token check, so it reads false even when the action stops
        // early.
        switch (kind) { case 0: { float f = ToolbarDefaults.defaultHeight; state.setValue(Boolean.FALSE); AuthViewModel vm = this.reporter;
        // The tokens are compared by reference, so only the very object tokenFactory returns
        // counts as a match.
        if (vm.sessionToken != vm.tokenFactory.invoke()) { vm.refreshCooldown(); return result; }
        y4.I_2 logSink = vm.uiState;
        // runs once; each break leaves without sending
        while (true) {
           DebugLogState prev = (DebugLogState) logSink.getValue();
           if (prev.inFlight) break;
           DebugReportAPI reportApi = vm.reportApi;
           if (reportApi.getCooldownRemaining() <= 0 && !prev.entries.isEmpty()) {
              String report = LoggerKt.formatRecentLogs(prev.entries, 200);
              DebugReportIdentity identity = reportApi.captureIdentity();
              // The coroutine receives the token read here, before the state swap.
              Object token = vm.sessionToken;
              // retry until the state update is applied atomically
              while (true) {
                 DebugLogState current = (DebugLogState) logSink.getValue();
                 DebugLogState newState = DebugLogState.copy(current, null, true, null, null, 0, null, 49);
                 if (logSink.f(current, newState)) break;
              }
              // The report, identity, pre-swap state and token are all read before launch, so the
              // coroutine sees the values from when the send began.
              v4.A_2.w(ViewModelKt.getViewModelScope(vm), null, null, new SendDebugReportCoroutine(vm, report, identity, prev, token, null), 3);
              break;
           }
           break;
        } return result; }
default: { float f = ToolbarDefaults.defaultHeight; state.setValue(Boolean.FALSE); AuthViewModel vm = this.reporter;
        if (vm.sessionToken != vm.tokenFactory.invoke()) { vm.refreshCooldown(); return result; }
        y4.I_2 logSink = vm.uiState;
        // An in-flight send or an empty log list means there is nothing to clear.
        if (((DebugLogState) logSink.getValue()).inFlight || ((DebugLogState) logSink.getValue()).entries.isEmpty()) return result;
        // clearLogsAction runs before the state swap.
        vm.clearLogsAction.invoke();
        while (true) {
           DebugLogState current = (DebugLogState) logSink.getValue();
           // Rereads the current state on each try and retries until f accepts the swap.
           DebugLogState newState = DebugLogState.copy(current, Y3.v_2.d, false, null, null, 0, null, 50);
           if (logSink.f(current, newState)) break;
        } return result; } }
    }
}
