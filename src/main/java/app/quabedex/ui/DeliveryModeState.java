package app.quabedex.ui;

import app.quabedex.models.PageDelivery;

/**
 * Holds the name and delivery mode as observable state, starting as an empty name and CALL.
 */
public final class DeliveryModeState {
    public final l4.a_2 condition;
    public final V.m0_2 nameState;
    public final V.m0_2 modeState;

    public DeliveryModeState(l4.a_2 action) {
        this.condition = action;
        this.nameState = V.r_2.y("");
        this.modeState = V.r_2.y(PageDelivery.CALL);
    }

    /**
     * Evaluates the supplied lambda on every call, so the result is never cached.
     */
    public final boolean isConditionMet() {
        return ((Boolean) this.condition.invoke()).booleanValue();
    }
}
