/*
 * Resume state for FeedbackViewModel.fetchListings, with slots for a map and a long timestamp kept
 * across suspension.
 */
package app.quabedex.contacts;

import app.quabedex.coroutine.InterceptedContinuation;

import java.util.Map;

public final class LoadMapContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final FeedbackViewModel owner;

    public Map cache;

    public long timestamp;

    public LoadMapContinuation(FeedbackViewModel feedbackViewModel, InterceptedContinuation continuation) {
        super(continuation);
        this.owner = feedbackViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        int i = this.label;
        // Top bit set, low bits kept: label 2 becomes Integer.MIN_VALUE + 2.
        this.label = i | Integer.MIN_VALUE;
        return this.owner.fetchListings(this);
    }
}
