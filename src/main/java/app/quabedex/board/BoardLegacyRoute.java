/*
 * Lists three routes for a legacy board change, cached as entries in declaration order.
 */
package app.quabedex.board;

/** How a change on a legacy board is routed. */
public enum BoardLegacyRoute {
    LIVE,
    APPLY,
    DROP;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
