/*
 * Lists three routes for a legacy board change, cached as entries in declaration order.
 */
package app.quabedex.board;

/** How a change on a legacy board is routed. */
public enum BoardLegacyRoute {
    LIVE,
    APPLY,
    DROP;

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }

    private static final f4.a_2 $ENTRIES = S2.c_2.u(values());
}
