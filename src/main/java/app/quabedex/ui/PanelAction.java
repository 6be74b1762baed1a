/*
 * Replays a SendAlertKt.ReasonList call once a composer is supplied. The captured items, hold
 * state, enabled flag, four edge values, weights array and HoldController are passed through in
 * that order.
 */
package app.quabedex.ui;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PanelAction implements Function2 {

    public final List items;
    public final HoldState page;
    public final boolean enabled;
    public final float top;
    public final float bottom;
    public final float start;
    public final float end;
    /**
     * The array reference itself is forwarded, so changes made to its elements after construction
     * reach ReasonList.
     */
    public final J0.u_2[] weights;
    public final HoldController host;
    /**
     * This change mask has its lowest bit set by invoke before it goes through V.r_2.I, so a
     * stored 4 becomes 5.
     */
    public final int flags;

    public PanelAction(List items, HoldState holdState, boolean enabled, float top, float bottom, float start, float end, J0.u_2[] weights, HoldController holdController, int flags) {
        this.items = items;
        this.page = holdState;
        this.enabled = enabled;
        this.top = top;
        this.bottom = bottom;
        this.start = start;
        this.end = end;
        this.weights = weights;
        this.host = holdController;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        V.l_2 composer = (V.l_2) p1;
        ((Number) p2).intValue();
        int changedFlags = V.r_2.I(this.flags | 1);
        SendAlertKt.ReasonList(this.items, this.page, this.enabled, this.top, this.bottom, this.start, this.end, this.weights, this.host, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
