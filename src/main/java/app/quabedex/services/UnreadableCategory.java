/*
 * Five categories of unreadable pages, with entries built once from values() at class load.
 */
package app.quabedex.services;

import S2.c_2;

public enum UnreadableCategory {
    PERMANENT,
    TRANSIENT,
    ACTIONABLE,
    GROUP_SECURITY,
    OWN_KEY;

    private static final f4.a_2 $ENTRIES = c_2.u(values());

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }
}
