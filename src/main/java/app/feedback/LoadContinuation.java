/*
 * Saved state of a suspended LoadRunner.run call; when resumed it keeps the result, sets label's
 * top bit and calls run again with itself.
 */
package app.feedback;

public final class LoadContinuation extends e4.c_2 {
    public Object result;
    public int label;
    public final LoadRunner this$0;

    public LoadContinuation(LoadRunner loadRunner, e4.c_2 continuation) {
        super(continuation);
        this.this$0 = loadRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.run(this);
    }
}
