/*
 * Lists three close targets and exposes them through an entries value built once from values().
 */
package app.quabedex.board;

/** The confirmation surface a board close can open. */
public enum BoardCloseTarget {
    SESSION, DRAFT, NONE;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
