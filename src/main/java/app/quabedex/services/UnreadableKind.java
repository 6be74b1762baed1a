/*
 * Pairs each unreadable kind with a resumable flag and a decline reason string.
 */
package app.quabedex.services;

/** Why a page is unreadable. Only ANOMALY has its own decline reason. */
public enum UnreadableKind {
    OWN_KEY(true),
    ANOMALY(true),
    VERIFY(true),
    RETRY(true),
    /**
     * INVALID is the only kind constructed with resumable false.
     */
    INVALID(false);

    private final boolean resumable;

    public final boolean getResumable() {
        return this.resumable;
    }

    UnreadableKind(boolean resumable) {
        this.resumable = resumable;
    }

    public final String getDeclineReason() {
        // OWN_KEY, VERIFY, RETRY and INVALID all yield recipient_device_unreadable.
        return this == ANOMALY
                ? "recipient_key_anomaly"
                : "recipient_device_unreadable";
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
