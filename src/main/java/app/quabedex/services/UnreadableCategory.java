/*
 * Five categories of unreadable pages, with entries built once from values() at class load.
 */
package app.quabedex.services;

public enum UnreadableCategory {
    PERMANENT,
    TRANSIENT,
    ACTIONABLE,
    GROUP_SECURITY,
    OWN_KEY;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
