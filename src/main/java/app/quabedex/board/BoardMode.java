/*
 * Lists two gesture modes, cached as entries in declaration order at class initialization.
 */
package app.quabedex.board;

/** What a gesture inside the board canvas does. */
public enum BoardMode {
    DRAW,
    NAV;

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }

    private static final f4.a_2 $ENTRIES = S2.c_2.u(values());
}
