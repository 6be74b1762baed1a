package app.exit;

/**
 * Handle for a single zone's exclusive claim on a {@link ClaimSlot}.
 * A {@link #tryClaim} with another claim fails until this zone calls {@link #release}.
 */
public final class ZoneClaim {

    public final ClaimSlot owner;
    public final ShareAction claim;

    /** Zone claims {@code claim} on {@code owner}. */
    public ZoneClaim(ClaimSlot owner, ShareAction claim) {
        this.owner = owner;
        this.claim = claim;
    }

    /** Try to claim the slot; false if another claim already owns it. */
    public final boolean tryClaim() {
        ClaimSlot s = owner;
        ShareAction action = this.claim;
        // STEP: fail if another claim owns the slot.
        ShareAction active = (ShareAction) s.current.getValue();
        // Re-claiming with the same action succeeds, so a repeated tryClaim by the owner is
        // idempotent; the read and the write are two separate steps with nothing joining them.
        if (active != null && active != action) return false;
        // STEP: install this zone's claim.
        s.current.setValue(action);
        return true;
    }

    /** Clear the slot if this claim still owns it. */
    public final void release() {
        ClaimSlot s = owner;
        ShareAction action = this.claim;
        // STEP: clear only if we're still the owner.
        if ((ShareAction) s.current.getValue() == action) s.current.setValue(null);
    }
}
