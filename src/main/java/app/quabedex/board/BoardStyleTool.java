/*
 * Lists eight tools in one flat order, mixing the shape names with pen, highlighter, eraser and
 * text, and caches them as entries.
 */
package app.quabedex.board;

public enum BoardStyleTool {
    PEN, LINE, RECT, ELLIPSE, ARROW, HIGHLIGHTER, ERASER, TEXT;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
