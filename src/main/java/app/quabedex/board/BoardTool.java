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

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
