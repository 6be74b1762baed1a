/*
 * Claims and frees the slot of a shared SlotHolder on behalf of one owner, so at most one owner
 * holds it at a time.
 */
package app.quabedex.pages;

public final class SlotLease {
    public final SlotHolder slots;
    public final SlotOwner owner;

    public SlotLease(SlotHolder slots, SlotOwner owner) {
        this.slots = slots;
        this.owner = owner;
    }

    public final boolean tryAcquire() {
        V.m0_2 target = slots.slot;
        SlotOwner current = (SlotOwner) target.getValue();
        // Fails only when a different owner holds the slot. An empty slot, or one this owner
        // already holds, is taken and returns true.
        if (current != null && current != owner) {
            return false;
        }
        target.setValue(owner);
        return true;
    }

    public final void release() {
        V.m0_2 target = slots.slot;
        // Clears the slot only while this owner holds it, so a late release never removes another
        // owner's claim.
        if ((SlotOwner) target.getValue() == owner) {
            target.setValue(null);
        }
    }
}
