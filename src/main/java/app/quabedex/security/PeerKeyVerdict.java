/*
 * Classifies an observed peer key against the pinned one, and derives four things from that
 * verdict: its wire tag, whether the generation signer is blocked, and two kinds of exclusion
 * reason. Key-level reasons come from RosterReason. Storage failures add a separate
 * group-exclusion reason, so callers choose between getOmittedReason and getGroupExclusionReason
 * depending on whether storage trouble should count against the peer.
 */
package app.quabedex.security;

import kotlin.enums.EnumEntries;

/**
 * How an observed peer key relates to the pinned one, with the tag used on
 * the wire.
 */
public enum PeerKeyVerdict {
    /**
     * Like SAME and ACCEPTED_NEWER, this verdict has no omission reason and is not a storage
     * failure, so every getter except getWire returns false or null for it.
     */
    PINNED("pinned"),
    /** Matches the pinned key. */
    SAME("same"),
    /** A newer key that is accepted. */
    ACCEPTED_NEWER("accepted_newer"),
    /** An older key than the pinned one. */
    ROLLBACK("rollback"),
    /** A key that conflicts with the pin; blocks the generation signer. */
    CONFLICT("conflict"),
    UNREADABLE("unreadable"),
    STORAGE_FULL("storage_full");

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    /** Wire tag of this verdict. */
    private final String wire;

    /**
     * Each constant's wire tag is fixed here and read back only through getWire.
     */
    PeerKeyVerdict(String wire) {
        this.wire = wire;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /** Whether this verdict blocks the generation signer. */
    public boolean getBlocksGenerationSigner() {
        return this == CONFLICT;
    }

    /** The omission reason this verdict maps to, or null. */
    public String getOmittedReason() {
        switch (this) {
            case ROLLBACK:
                return RosterReason.KEY_ROLLBACK;
            case CONFLICT:
                return RosterReason.KEY_CONFLICT;
            default:
                return null;
        }
    }

    /**
     * The group-exclusion reason: the omission reason, else
     * "local_storage_unavailable" for storage failures, else null.
     */
    public String getGroupExclusionReason() {
        String reason = getOmittedReason();
        if (reason != null) return reason;
        // Example: STORAGE_FULL gets null from getOmittedReason, then isStorageFailure is true, so
        // it returns local_storage_unavailable. ROLLBACK returns key_rollback at the first check,
        // and SAME falls through both checks to null.
        return isStorageFailure() ? "local_storage_unavailable" : null;
    }

    public final String getWire() {
        return wire;
    }

    /** Whether local key storage was unreadable or full. */
    public boolean isStorageFailure() {
        return this == UNREADABLE || this == STORAGE_FULL;
    }
}
