/*
 * Three appearance choices with AUTO first; getEntries returns a value built from values().
 */
package app.quabedex.services;

/**
 * Appearance preference.
 */
public enum ThemeMode {
    AUTO,
    LIGHT,
    DARK;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
