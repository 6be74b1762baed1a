/*
 * Lists how a page is delivered, giving each option a string for API use and a separate int code.
 */
package app.quabedex.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PageDelivery {
    /**
     * CALL maps to "call" and 0, NOTIFICATION to "notification" and 1. The int equals the ordinal,
     * but getValue() reads the field, so reordering the constants keeps the codes.
     */
    CALL("call", 0),
    NOTIFICATION("notification", 1);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String apiValue;
    private final int value;

    private PageDelivery(String apiValue, int value) {
        this.apiValue = apiValue;
        this.value = value;
    }

    public static EnumEntries<PageDelivery> getEntries() {
        return $ENTRIES;
    }

    public final String getApiValue() {
        return this.apiValue;
    }

    public final int getValue() {
        return this.value;
    }
}
