/*
 * Lists two gesture modes, cached as entries in declaration order at class initialization.
 */
package app.quabedex.board;

/** What a gesture inside the board canvas does. */
public enum BoardMode {
    DRAW,
    NAV;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
