/*
 * Coroutine body that, when enabled is true, clears seven state holders: loggedInState through
 * SettingsKt.setFlag and the other six by storing Boolean.FALSE. When enabled is false nothing
 * changes. create builds a copy holding the same captured holders for a new continuation, and
 * invoke creates one and runs invokeSuspend immediately.
 */
package app.quabedex.ui2;

public final class ResetFlagsCoroutine extends d4.i_2 implements l4.e_2 {
    public final boolean enabled;
    public final V.d0_2 loggedInState;
    public final V.d0_2 groupState;
    public final V.d0_2 pendingState;
    public final V.d0_2 dialogState;
    public final V.d0_2 searchState;
    public final V.d0_2 selectionState;
    public final V.d0_2 errorState;
    public ResetFlagsCoroutine(boolean enabled, V.d0_2 loggedInState, V.d0_2 groupState, V.d0_2 pendingState, V.d0_2 dialogState, V.d0_2 searchState, V.d0_2 selectionState, V.d0_2 errorState, b4.c_2 continuation) { super(2, continuation); this.enabled = enabled; this.loggedInState = loggedInState; this.groupState = groupState; this.pendingState = pendingState; this.dialogState = dialogState; this.searchState = searchState; this.selectionState = selectionState; this.errorState = errorState; }
    
    /**
     * The locals only rename selectionState and errorState; they go back in the same constructor
     * slots, so each holder keeps its role in the copy.
     */
    @Override public b4.c_2 create(Object obj, b4.c_2 continuation) { V.d0_2 diskCache = this.selectionState; V.d0_2 loadingState = this.errorState; return new ResetFlagsCoroutine(enabled, loggedInState, groupState, pendingState, dialogState, searchState, diskCache, loadingState, continuation); }
    @Override public Object invoke(Object scope, Object continuation) { ResetFlagsCoroutine coroutine = (ResetFlagsCoroutine) create((v4.y_2) scope, (b4.c_2) continuation); X3.p_2 result = X3.p_2.a; coroutine.invokeSuspend(result); return result; }
    
    @Override public Object invokeSuspend(Object obj) {
        c4.a_2 suspended = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.I(obj);
        if (enabled) {
  // loggedInState is cleared through setFlag, unlike the other holders, which take a direct
  // setValue.
  SettingsKt.setFlag(loggedInState, false);
  Boolean v = Boolean.FALSE;
  groupState.setValue(v);
  pendingState.setValue(v);
  dialogState.setValue(v);
  searchState.setValue(v);
  selectionState.setValue(v);
  errorState.setValue(v);
}
        return X3.p_2.a;
    }
}
