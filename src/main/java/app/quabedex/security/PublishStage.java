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

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
