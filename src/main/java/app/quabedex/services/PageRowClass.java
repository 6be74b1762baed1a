/*
 * Row classes, each carrying the lowercase string getWire returns, so BOARD maps to board; entries
 * are built from values().
 */
package app.quabedex.services;

public enum PageRowClass {
    OPENED("opened"),
    PLAIN("plain"),
    BOARD("board"),
    LOCKED("locked");

    private final String wire;
    PageRowClass(String wire) { this.wire = wire; }
    public String getWire() { return this.wire; }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
