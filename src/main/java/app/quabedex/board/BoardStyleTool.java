/*
 * Lists eight tools in one flat order, mixing the shape names with pen, highlighter, eraser and
 * text, and caches them as entries.
 */
package app.quabedex.board;

public enum BoardStyleTool {
    PEN, LINE, RECT, ELLIPSE, ARROW, HIGHLIGHTER, ERASER, TEXT;

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }

    private static final f4.a_2 $ENTRIES = S2.c_2.u(values());
}
