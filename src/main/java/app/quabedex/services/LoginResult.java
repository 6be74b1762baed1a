/*
 * Login outcomes: OK or one of two failure reasons, with entries built from values().
 */
package app.quabedex.services;

public enum LoginResult {
    OK,
    STORAGE_FAILED,
    SERVER_CHANGED;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
