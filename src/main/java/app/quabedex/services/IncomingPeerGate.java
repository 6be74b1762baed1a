/*
 * Four peer gate states, from OPEN to STORAGE; getEntries returns a value built once from
 * values().
 */
package app.quabedex.services;

import S2.c_2;

public enum IncomingPeerGate {
    OPEN,
    OPEN_CHANGED,
    ANOMALY,
    STORAGE;

    private static final f4.a_2 $ENTRIES = c_2.u(values());

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }
}
