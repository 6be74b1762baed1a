/*
 * Placement choices, each paired with the lowercase wire string that getWire returns, so
 * SHOW_GROUP_UNVERIFIED gives show_group_unverified.
 */
package app.quabedex.services;

import S2.c_2;

public enum PagePlacement {
    DROP("drop"),
    SHOW("show"),
    SHOW_GROUP_UNVERIFIED("show_group_unverified");

    private final String wire;
    PagePlacement(String wire) { this.wire = wire; }
    public String getWire() { return this.wire; }

    private static final f4.a_2 $ENTRIES = c_2.u(values());

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }
}
