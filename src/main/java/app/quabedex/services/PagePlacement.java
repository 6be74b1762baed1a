/*
 * Placement choices, each paired with the lowercase wire string that getWire returns, so
 * SHOW_GROUP_UNVERIFIED gives show_group_unverified.
 */
package app.quabedex.services;

public enum PagePlacement {
    DROP("drop"),
    SHOW("show"),
    SHOW_GROUP_UNVERIFIED("show_group_unverified");

    private final String wire;
    PagePlacement(String wire) { this.wire = wire; }
    public String getWire() { return this.wire; }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
