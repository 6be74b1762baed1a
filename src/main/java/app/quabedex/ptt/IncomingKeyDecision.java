/*
 * Names the five outcomes for an incoming key: proceed, proceed with a changed key, anomaly, and
 * two device storage failures.
 */
package app.quabedex.ptt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IncomingKeyDecision {
    PROCEED,
    PROCEED_CHANGED,
    ANOMALY,
    DEVICE_UNREADABLE,
    DEVICE_STORAGE_FULL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<IncomingKeyDecision> getEntries() {
        return $ENTRIES;
    }
}
