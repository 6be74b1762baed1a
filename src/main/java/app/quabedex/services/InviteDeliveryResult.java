/*
 * Outcome of delivering an invite; isComplete treats HANDLED and DROP as finished and only RETRY
 * as not finished.
 */
package app.quabedex.services;

public enum InviteDeliveryResult {
    HANDLED,
    RETRY,
    DROP;

    public final boolean isComplete() {
        return this != RETRY;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
