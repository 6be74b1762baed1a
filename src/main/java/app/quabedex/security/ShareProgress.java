/*
 * Enumerates four progress states of a share, from NONE through NOT_STARTED and PENDING to ENDED.
 */
package app.quabedex.security;

import kotlin.enums.EnumEntries;

public enum ShareProgress {
    NONE,
    NOT_STARTED,
    PENDING,
    ENDED;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
