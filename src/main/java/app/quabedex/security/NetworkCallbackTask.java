/*
 * Defers a LAN transport reaction to a network change, handing the captured Network to the lost
 * handler for variant 0 or to the available handler for any other value.
 */
package app.quabedex.security;

import android.net.Network;
import kotlin.jvm.functions.Function0;

/** Network callback work for the LAN transport. */
public final class NetworkCallbackTask implements Function0 {
    public final int variant;
    public final NearbyLanTransport transport;
    public final Network network;
    public NetworkCallbackTask(NearbyLanTransport transport, Network network, int variant) {
        this.variant = variant;
        this.transport = transport;
        this.network = network;
    }

    @Override
    public final Object invoke() {
        // Both branches copy the field to a local first, which behaves the same as passing the
        // field directly.
        switch (variant) {
            case 0:  { Network network = this.network; return NearbyLanTransport$_observeNetwork$callback$1.networkLost(transport, network); }
            default: { Network network = this.network; return NearbyLanTransport$_observeNetwork$callback$1.networkAvailable(transport, network); }
        }
    }
}
