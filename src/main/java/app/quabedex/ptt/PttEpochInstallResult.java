/*
 * Outcome codes for installing an epoch: accepted, stale, a storage problem or invalid.
 */
package app.quabedex.ptt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PttEpochInstallResult {
    OK,
    STALE,
    STORAGE,
    INVALID;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PttEpochInstallResult> getEntries() {
        return $ENTRIES;
    }
}
