/*
 * Tells the primary copy of an epoch floor from its backup; PttEpochFloorStorage calls take it to
 * pick which copy to use.
 */
package app.quabedex.ptt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PttEpochFloorCopy {
    PRIMARY,
    BACKUP;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PttEpochFloorCopy> getEntries() {
        return $ENTRIES;
    }
}
