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

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }

    private static final f4.a_2 $ENTRIES = S2.c_2.u(values());
}
