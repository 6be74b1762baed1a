/*
 * Outcome of delivering an invite; isComplete treats HANDLED and DROP as finished and only RETRY
 * as not finished.
 */
package app.quabedex.services;

import S2.c_2;

public enum InviteDeliveryResult {
    HANDLED,
    RETRY,
    DROP;

    public final boolean isComplete() {
        return this != RETRY;
    }

    private static final f4.a_2 $ENTRIES = c_2.u(values());

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }
}
