/*
 * Saved state for another suspended IdMappingCollector.emit path; on resume it records the result,
 * sets label's top bit and calls emit again with null and itself.
 */
package app.feedback;

public final class EmitRetryContinuation extends e4.c_2 {
    public Object result;
    public int label;
    public final IdMappingCollector this$0;

    public EmitRetryContinuation(IdMappingCollector idMappingCollector, c4.c_2 continuation) {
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
