/*
 * Two event sources, PUSH and PREVIEW, with entries built once from values().
 */
package app.quabedex.services;

public enum LightNotificationEvent {
    PUSH,
    PREVIEW;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
