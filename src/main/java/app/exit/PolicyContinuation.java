/*
 * Suspension frame for SendSlideAlert.handleDrag; its fields keep the drag, fling, tick, layout
 * and index across suspension points.
 */
package app.exit;

/** Continuation state for {@link SendSlideAlert#handleDrag}. */
public final class PolicyContinuation extends d4.c_2 {
    public F0.b_2 drag;
    public F0.y_2 fling;
    public long tick;
    public HoldZoneLayout zonesHolder;
    public LongPressDetector layout;
    public int index;
    public Object result;
    public int label;

    public PolicyContinuation(b4.c_2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of label marks this call as resuming a suspended run, so handleDrag
        // restores its state from this frame rather than from the null and zero arguments.
        this.label |= 0x80000000;
        return SendSlideAlert.handleDrag(null, null, null, 0.0F, null, null, this);
    }

}
