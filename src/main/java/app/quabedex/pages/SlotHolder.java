/*
 * Holds the single observable slot that SlotLease claims. isAvailableFor is true when the slot is
 * empty or already held by the given owner.
 */
package app.quabedex.pages;

public final class SlotHolder {
    public final V.m0_2 slot = V.r_2.z(null);

    public final boolean isAvailableFor(SlotOwner owner) {
        V.m0_2 state = slot;
        return (SlotOwner) state.getValue() == null || (SlotOwner) state.getValue() == owner;
    }
}
