/*
 * Lists the two answers to a page, each carrying the lowercase string that getValue() returns.
 */
package app.quabedex.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PageAction {
    CONFIRM("confirm"),
    DECLINE("decline");

    /**
     * Built once from values(), so getEntries() returns the same list, in declaration order, on
     * every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    private PageAction(String value) {
        this.value = value;
    }

    public static EnumEntries<PageAction> getEntries() {
        return $ENTRIES;
    }

    public final String getValue() {
        return this.value;
    }
}
