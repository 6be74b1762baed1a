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

    private static final EnumEntries $ENTRIES = S2.c_2.u(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
