/*
 * Lists three actions for a board key issue, cached as entries in declaration order.
 */
package app.quabedex.board;

public enum BoardKeyIssueAction {
    RETRY,
    UPDATE,
    NONE;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
