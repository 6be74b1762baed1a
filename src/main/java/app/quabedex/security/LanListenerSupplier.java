/*
 * Defers one of two LAN listener failure steps as a no-argument callable. The transport and the
 * int are captured and forwarded when `invoke` runs.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

public final class LanListenerSupplier implements Function0 {
    /**
     * Kind 0 runs `failDiscoveryStart`. Any other value runs `registrationFailed`.
     */
    public final int kind;

    public final NearbyLanTransport transport;

    public final int port;

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> NearbyLanTransport$_discover$listener$1.failDiscoveryStart(transport, port);
            default -> NearbyLanTransport$_register$listener$1.registrationFailed(transport, port);
        };
    }

    public LanListenerSupplier(NearbyLanTransport transport, int port, int kind) {
        this.kind = kind;
        this.transport = transport;
        this.port = port;
    }
}
