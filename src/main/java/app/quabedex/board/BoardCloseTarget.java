/*
 * Lists three close targets and exposes them through an entries value built once from values().
 */
package app.quabedex.board;

/** The confirmation surface a board close can open. */
public enum BoardCloseTarget {
    SESSION, DRAFT, NONE;

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }

    private static final f4.a_2 $ENTRIES = S2.c_2.u(values());
}
