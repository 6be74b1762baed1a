package app.exit;

/** Shared exclusive claim slot. */
public final class ClaimSlot {

    public final androidx.compose.runtime.MutableState<ShareAction> current = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());

    /** True when {@code claim} may hold this slot right now. */
    public final boolean canClaim(ShareAction claim) {
        androidx.compose.runtime.MutableState<ShareAction> current = this.current;
        // An empty slot or the caller's own action counts as claimable, and the comparison is by
        // reference, matching ZoneClaim.tryClaim.
        return (ShareAction) current.getValue() == null || (ShareAction) current.getValue() == claim;
    }
}
