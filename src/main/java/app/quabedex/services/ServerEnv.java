/*
 * Two server environments, PROD and DEV, with entries built from values().
 */
package app.quabedex.services;

public enum ServerEnv {
    PROD,
    DEV;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
