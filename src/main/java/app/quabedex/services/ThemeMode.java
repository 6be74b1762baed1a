/*
 * Three appearance choices with AUTO first; getEntries returns a value built from values().
 */
package app.quabedex.services;

import S2.c_2;

/**
 * Appearance preference.
 */
public enum ThemeMode {
    AUTO,
    LIGHT,
    DARK;

    private static final f4.a_2 $ENTRIES = c_2.u(values());

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }
}
