/*
 * Defines three connection states, in order: disconnected, connecting, then connected.
 */
package app.quabedex.services;

import S2.c_2;

public enum WsState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED;

    private static final f4.a_2 $ENTRIES = c_2.u(values());

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }
}
