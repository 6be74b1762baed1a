/*
 * Holds the state for picking a delivery method: a text value starting empty, a delivery value
 * starting at PageDelivery.CALL, and an availability function.
 */
package app.quabedex.ui2;

import app.quabedex.models.PageDelivery;

public final class DeliveryMethodState {
    public final l4.a_2 availability;
    public final V.m0_2 textState;
    public final V.m0_2 deliveryState;

    public DeliveryMethodState(l4.a_2 availability) {
        this.availability = availability;
        this.textState = V.r_2.y("");
        this.deliveryState = V.r_2.y(PageDelivery.CALL);
    }

    /**
     * Availability is invoked on every call and never cached. Its result must be a Boolean, or the
     * cast fails.
     */
    public final boolean isAllowed() {
        return ((Boolean) this.availability.invoke()).booleanValue();
    }
}
