/*
 * Three possible answers for whether an epoch floor file exists, with UNKNOWN as a third state
 * beside absent and present.
 */
package app.quabedex.ptt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PttEpochFloorFileProbe {
    ABSENT,
    PRESENT,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PttEpochFloorFileProbe> getEntries() {
        return $ENTRIES;
    }
}
