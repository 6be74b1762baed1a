/*
 * Defers a network callback on the LAN transport. It captures the transport and the affected
 * Network, and invoke passes both to removeLost for kind 0 or to addAvailable for any other kind,
 * returning that result.
 */
package app.quabedex.security;

import android.net.Network;

public final class NetworkCallbackAction implements l4.a_2 {
    public final NearbyLanTransport transport;
    public final Network network;

    public NetworkCallbackAction(NearbyLanTransport nearbyLanTransport, Network network, int i) {
        this.kind = i;
        this.transport = nearbyLanTransport;
        this.network = network;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NearbyLanTransport$_observeNetwork$callback$1.removeLost(this.transport, this.network);
            default:
                return NearbyLanTransport$_observeNetwork$callback$1.addAvailable(this.transport, this.network);
        }
    }

    public final int kind;
}
