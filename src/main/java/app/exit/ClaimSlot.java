package app.exit;

/** Shared exclusive claim slot. */
public final class ClaimSlot {

    public final V.m0_2 current = V.r_2.y(null);

    /** True when {@code claim} may hold this slot right now. */
    public final boolean canClaim(ShareAction claim) {
        V.m0_2 current = this.current;
        // An empty slot or the caller's own action counts as claimable, and the comparison is by
        // reference, matching ZoneClaim.tryClaim.
        return (ShareAction) current.getValue() == null || (ShareAction) current.getValue() == claim;
    }
}
