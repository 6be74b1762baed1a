/*
 * Holds the saved state of a suspended GroupRosterSync.runSync call; on resume it stores the
 * incoming result, flags label and re-enters runSync with a null first argument and itself.
 */
package app.feedback;

public final class HandoffContinuation extends e4.c_2 {
    public Object L$0;
    public Object result;
    public int label;
    public final GroupRosterSync this$0;

    public HandoffContinuation(GroupRosterSync groupRosterSync, e4.c_2 continuation) {
        super(continuation);
        this.this$0 = groupRosterSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit tells the callee that it is being resumed.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.runSync(null, this);
    }
}
