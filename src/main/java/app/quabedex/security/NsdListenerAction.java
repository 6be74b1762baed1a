/*
 * Defers an NSD listener failure. The transport and integer code are captured, and invoke reports
 * them to the discovery listener's failStartDiscovery for kind 0 or to the registration listener's
 * failRegistration for every other kind.
 */
package app.quabedex.security;

public final class NsdListenerAction implements l4.a_2 {
    public final NearbyLanTransport transport;
    public final int code;

    public NsdListenerAction(NearbyLanTransport nearbyLanTransport, int i, int i2) {
        this.kind = i2;
        this.transport = nearbyLanTransport;
        this.code = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NearbyLanTransport$_discover$listener$1.failStartDiscovery(this.transport, this.code);
            default:
                return NearbyLanTransport$_register$listener$1.failRegistration(this.transport, this.code);
        }
    }

    public final int kind;
}
