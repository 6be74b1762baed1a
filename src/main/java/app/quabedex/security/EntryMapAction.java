/*
 * Holds one long bound and compares an entry against it on invoke. The argument is cast to a
 * page-binding entry for kind 0 and to a Map.Entry otherwise, and the matching isExpiredBefore,
 * isEpochBefore or isEntryBefore result is returned.
 */
package app.quabedex.security;

import java.util.Map;

public final class EntryMapAction implements l4.c_2 {
    public final long value;

    public EntryMapAction(long j, int i) {
        this.kind = i;
        this.value = j;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return PageBindingStore.isExpiredBefore(this.value, (PageBindingStore.Entry) obj);
            case 1:
                return PeerDisplayNames$reset$1.isEpochBefore(this.value, (Map.Entry) obj);
            default:
                return NearbyBluetoothTransport.isEntryBefore(this.value, (Map.Entry) obj);
        }
    }

    public final int kind;
}
