/*
 * Lists four drag shapes and caches them as entries in declaration order.
 */
package app.quabedex.board;

/** Which geometric shape a drag draws when [BoardInputMode.SHAPE] is active. */
public enum BoardShape {
    LINE, RECT, ELLIPSE, ARROW;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
