/*
 * Saves the resumption state of a suspended SyncApi.fetch call; on resume it stores the result,
 * sets the top bit of label and calls fetch again with 0 and itself.
 */
package app.feedback;

public final class SuspendCallContinuation extends e4.c_2 {
    public Object result;
    public int label;
    public final SyncApi this$0;

    public SuspendCallContinuation(SyncApi syncApi, e4.c_2 continuation) {
        super(continuation);
        this.this$0 = syncApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetch(0, this);
    }
}
