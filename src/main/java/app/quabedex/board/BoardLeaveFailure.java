/*
 * Lists four outcomes of leaving a board and caches them once as entries in declaration order.
 */
package app.quabedex.board;

/** Outcomes of leaving a board. */
public enum BoardLeaveFailure {
    RETIRE, RETIRE_AND_PRESERVE, PRESERVE_AND_WARN, NOTHING_TO_SAVE;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
