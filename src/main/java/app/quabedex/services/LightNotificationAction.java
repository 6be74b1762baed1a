/*
 * Three possible actions for a light notification; getEntries exposes a value built from values().
 */
package app.quabedex.services;

public enum LightNotificationAction {
    POST_LOCK,
    POST_CONTENT,
    SKIP;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
