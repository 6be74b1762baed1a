/*
 * Resume state for FlowSource.emit, holding the value passed on resume and a step label.
 */
package app.quabedex.contacts;

import app.coroutine.Continuation;
import app.quabedex.coroutine.InterceptedContinuation;

public final class FlowEmitContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final FlowSource owner;

    public FlowEmitContinuation(FlowSource flowSource, Continuation continuation) {
        super(continuation);
        this.owner = flowSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        int i = this.label;
        // Top bit set, low bits kept: label 2 becomes Integer.MIN_VALUE + 2.
        this.label = i | Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
