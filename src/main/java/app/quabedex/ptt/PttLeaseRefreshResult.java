/*
 * Outcomes of refreshing a lease: renewed, a temporary failure, or a terminal failure.
 */
package app.quabedex.ptt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PttLeaseRefreshResult {
    RENEWED,
    TEMPORARY_FAILURE,
    TERMINAL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PttLeaseRefreshResult> getEntries() {
        return $ENTRIES;
    }
}
