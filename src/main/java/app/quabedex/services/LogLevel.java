/*
 * Five log levels with SUCCESS last; getEntries returns a value built from values() at load.
 */
package app.quabedex.services;

import S2.c_2;

public enum LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    SUCCESS;

    private static final f4.a_2 $ENTRIES = c_2.u(values());

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }
}
