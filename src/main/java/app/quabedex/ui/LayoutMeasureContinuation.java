/*
 * Holds the state of a suspending SendAlertKt.trackDragGesture call: its fields keep values across
 * suspension, and result and label record how it resumed.
 */
package app.quabedex.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LayoutMeasureContinuation extends ContinuationImpl {
    public F0.b_2 layoutNode;
    public F0.y_2 density;
    public HitRegions layoutState;
    public PressGestureTracker parentState;
    public long sizeKey;
    public int stage;
    public Object result;
    public int label;

    public LayoutMeasureContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Following the Kotlin coroutine convention, setting the top bit of label before
        // re-entering trackDragGesture with this continuation tells it to resume rather than start
        // a new call.
        this.label |= Integer.MIN_VALUE;

        Object entityResult = SendAlertKt.trackDragGesture(
                null, null, null, 0.0F, null, null, this);

        return entityResult;
    }
}
