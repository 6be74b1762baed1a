/*
 * Row classes, each carrying the lowercase string getWire returns, so BOARD maps to board; entries
 * are built from values().
 */
package app.quabedex.services;

import S2.c_2;

public enum PageRowClass {
    OPENED("opened"),
    PLAIN("plain"),
    BOARD("board"),
    LOCKED("locked");

    private final String wire;
    PageRowClass(String wire) { this.wire = wire; }
    public String getWire() { return this.wire; }

    private static final f4.a_2 $ENTRIES = c_2.u(values());

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }
}
