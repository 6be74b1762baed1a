/*
 * Holds the reason strings used when a roster or key decision leaves a member out or flags a
 * change; PeerKeyVerdict returns the key rollback and key conflict ones.
 */
package app.quabedex.security;

/** Shared reason strings for roster and key decisions. */
public final class RosterReason {
    private RosterReason() {
    }

    public static final String NEW_MEMBER = "new_member";

    public static final String KEY_CHANGED = "key_changed";

    public static final String KEY_ROLLBACK = "key_rollback";

    public static final String KEY_CONFLICT = "key_conflict";

    public static final String LOCAL_STORAGE_UNAVAILABLE = "local_storage_unavailable";

    public static final String IDENTITY_KEY_MISSING = "identity_key_missing";

    public static final String IDENTITY_KEY_INVALID = "identity_key_invalid";

    public static final String NOT_IN_SIGNED_ROSTER = "not_in_signed_roster";

    public static final String NOTIFICATION_UNSUPPORTED = "notification_unsupported";

    /** Suffix of the `*_unsupported` reasons. */
    public static final String UNSUPPORTED_SUFFIX = "_unsupported";

    /**
     * The only instance, since the constructor is private.
     */
    public static final RosterReason INSTANCE = new RosterReason();
}
