/*
 * Two server environments, PROD and DEV, with entries built from values().
 */
package app.quabedex.services;

import S2.c_2;

public enum ServerEnv {
    PROD,
    DEV;

    private static final f4.a_2 $ENTRIES = c_2.u(values());

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }
}
