/*
 * Four peer gate states, from OPEN to STORAGE; getEntries returns a value built once from
 * values().
 */
package app.quabedex.services;

public enum IncomingPeerGate {
    OPEN,
    OPEN_CHANGED,
    ANOMALY,
    STORAGE;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
