/*
 * Resume state for FlowSource.emit, with the same fields and resume steps as FlowEmitContinuation.
 */
package app.quabedex.contacts;

import app.coroutine.Continuation;
import app.quabedex.coroutine.InterceptedContinuation;

public final class FlowEmitContinuationAlt extends InterceptedContinuation {
    public Object result;
    public int label;
    public final FlowSource owner;

    public FlowEmitContinuationAlt(FlowSource flowSource, Continuation continuation) {
        super(continuation);
        this.owner = flowSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        int i = this.label;
        // Setting the top bit leaves the step number in the low bits intact.
        this.label = i | Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
