/*
 * Pairs each of five tools with a fixed lowercase string passed to the constructor. getValue
 * returns that string, and entries are cached in declaration order.
 */
package app.quabedex.board;

/** Board tools with their string values. */
public enum BoardTool {
    PEN("pen"),
    HIGHLIGHTER("highlighter"),
    ERASER("eraser"),
    TEXT("text"),
    CLEAR("clear");

    /**
     * Assigned once per constant and never changed; no two constants share a string.
     */
    private final String value;

    BoardTool(String v) {
        this.value = v;
    }

    /** Returns the lowercase string value (e.g. "pen", "clear"). */
    public final String getValue() {
        return this.value;
    }

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }

    private static final f4.a_2 $ENTRIES = S2.c_2.u(values());
}
