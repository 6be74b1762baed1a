/*
 * Frame for a third suspended path into IdMappingCollector.emit; on resume it stores the result,
 * flags label's top bit and re-enters emit with null and itself.
 */
package app.feedback;

public final class EmitContinuationB extends e4.c_2 {
    public Object result;
    public int label;
    public final IdMappingCollector this$0;

    public EmitContinuationB(IdMappingCollector idMappingCollector, c4.c_2 continuation) {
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
