/*
 * Resumption state for a suspended IdMappingCollector.emit; invokeSuspend keeps the result, marks
 * label's top bit and re-enters emit with a null value and this frame.
 */
package app.feedback;

public final class EmitContinuation extends e4.c_2 {
    public Object result;
    public int label;
    public final IdMappingCollector this$0;

    public EmitContinuation(IdMappingCollector idMappingCollector, c4.c_2 continuation) {
        super(continuation);
        this.this$0 = idMappingCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
