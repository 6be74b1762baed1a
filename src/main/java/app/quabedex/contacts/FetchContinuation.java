/*
 * Resume state for GroupTrustSyncer.performTrustOperation: the resume result, a step label and one
 * saved value.
 */
package app.quabedex.contacts;

import app.quabedex.coroutine.InterceptedContinuation;

public final class FetchContinuation extends InterceptedContinuation {
    public Object value;
    public Object result;
    public int label;
    public final GroupTrustSyncer owner;

    public FetchContinuation(GroupTrustSyncer groupTrustSyncer, InterceptedContinuation continuation) {
        super(continuation);
        this.owner = groupTrustSyncer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        int i = this.label;
        // Keeps the low bits and sets the top bit, so label 1 becomes Integer.MIN_VALUE + 1.
        this.label = i | Integer.MIN_VALUE;
        return this.owner.performTrustOperation(null, this);
    }
}
