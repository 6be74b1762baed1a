/*
 * Lists three actions for a board key issue, cached as entries in declaration order.
 */
package app.quabedex.board;

public enum BoardKeyIssueAction {
    RETRY,
    UPDATE,
    NONE;

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }

    private static final f4.a_2 $ENTRIES = S2.c_2.u(values());
}
