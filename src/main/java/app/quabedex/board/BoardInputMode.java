/*
 * Lists five input modes and exposes them, in declaration order, through an entries value cached
 * at class initialization.
 */
package app.quabedex.board;

/** How a board surface interprets pointer or touch input. */
public enum BoardInputMode {
    PEN,
    HIGHLIGHTER,
    ERASER,
    TEXT,
    SHAPE;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
