/*
 * Carries a network-callback event for a LAN transport so that it can be handled later as a
 * no-argument callable.
 */
package app.quabedex.security;

import android.net.Network;

import kotlin.jvm.functions.Function0;

public final class NetworkCallbackSupplier implements Function0 {
    /**
     * Kind 0 reports the network as lost. Any other value reports it as available.
     */
    public final int kind;

    public final NearbyLanTransport transport;

    public final Network network;

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> {
                var lostNetwork = network;
                yield NearbyLanTransport$_observeNetwork$callback$1.networkLost(transport, lostNetwork);
            }
            default -> {
                var network1 = network;
                yield NearbyLanTransport$_observeNetwork$callback$1.networkAvailable(transport, network1);
            }
        };
    }

    /**
     * The same `Network` is passed to either handler. Only `kind` decides which one gets it.
     */
    public NetworkCallbackSupplier(NearbyLanTransport transport, Network network, int kind) {
        this.kind = kind;
        this.transport = transport;
        this.network = network;
    }
}
