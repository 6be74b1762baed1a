/*
 * Carries a timestamp fixed at construction and passes it, with each entry given to invoke, to one
 * of three expiry checks. Repeated calls therefore compare every entry against the same moment.
 */
package app.quabedex.security;

import java.util.Map;

public final class TimedEntryFunction implements l4.c_2 {
    public final int kind;
    public final long timestamp;

    public TimedEntryFunction(long timestamp, int kind) {
        this.kind = kind;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object it) {
        switch (kind) {
            case 0:
                // Kinds 0 and 2 take a Map.Entry, while kind 1 takes a PageBindingStore.Entry.
                return CommunicationVerificationFlow$reset$1.isStale(timestamp, (Map.Entry) it);
            case 1:
                return PageBindingStore.isExpired(timestamp, (PageBindingStore.Entry) it);
            default:
                return NearbyBluetoothTransport.isRetryExpired(timestamp, (Map.Entry) it);
        }
    }
}
