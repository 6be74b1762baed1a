/*
 * Five log levels with SUCCESS last; getEntries returns a value built from values() at load.
 */
package app.quabedex.services;


public enum LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    SUCCESS;

    private static final kotlin.enums.EnumEntries<LogLevel> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<LogLevel> getEntries() {
        return $ENTRIES;
    }
}
