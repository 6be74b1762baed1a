/*
 * Enumerates five publish stages, declared in order from WINDOW to STORE.
 */
package app.quabedex.security;

import kotlin.enums.EnumEntries;

public enum PublishStage {
    WINDOW,
    PUBLISH,
    REREAD,
    PROMOTE,
    STORE;

    private static final EnumEntries $ENTRIES = S2.c_2.u(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
