/*
 * Defines three connection states, in order: disconnected, connecting, then connected.
 */
package app.quabedex.services;

public enum WsState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
