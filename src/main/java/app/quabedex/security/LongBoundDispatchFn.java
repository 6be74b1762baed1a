/*
 * Captures one long at construction and passes it as the first argument of every call, with the
 * per-call input as the second. The input is cast to PageBindingStore.Entry for kind 0 and to
 * Map.Entry otherwise.
 */
package app.quabedex.security;

import java.util.Map;

/** One-argument function bound to a long value; {@code kind} chooses the target call. */
public final class LongBoundDispatchFn implements m4.c_2 {
    public final int kind;
    public final long key;

    public LongBoundDispatchFn(long key, int kind) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public Object invoke(Object input) {
        switch (kind) {
            case 0: {
                return PageBindingStore.isExpiredAt(key, (PageBindingStore.Entry) input);
            }
            case 1: {
                return PeerDisplayNames$reset$1.isBeforeEpoch(key, (Map.Entry) input);
            }
            default: {
                return NearbyBluetoothTransport.isRetryExpired(key, (Map.Entry) input);
            }
        }
    }
}
