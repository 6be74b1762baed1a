/*
 * Lists four drag shapes and caches them as entries in declaration order.
 */
package app.quabedex.board;

/** Which geometric shape a drag draws when [BoardInputMode.SHAPE] is active. */
public enum BoardShape {
    LINE, RECT, ELLIPSE, ARROW;

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }

    private static final f4.a_2 $ENTRIES = S2.c_2.u(values());
}
