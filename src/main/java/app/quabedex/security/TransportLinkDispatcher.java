/*
 * Routes a three-argument link error callback to a transport. The arguments are a UUID, a link and
 * an exception. Kind 0 sends them to the Bluetooth transport and any other kind to the LAN
 * transport.
 */
package app.quabedex.security;

import java.util.UUID;

public final class TransportLinkDispatcher implements kotlin.jvm.functions.Function3 {

    public TransportLinkDispatcher(
            int i,
            java.lang.Object transport) {
        this.kind = i;
        this.transport = transport;
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3) {
        switch (kind) {
            case 0:
            // The held transport and the link must come from the same transport class, because the
            // two Link types are distinct and the casts fail otherwise.
            return app.quabedex.security.NearbyBluetoothTransport.dropOnTicket((app.quabedex.security.NearbyBluetoothTransport) this.transport, (UUID) obj, (app.quabedex.security.NearbyBluetoothTransport.Link) obj2, (java.lang.Exception) obj3);
            default:
            return app.quabedex.security.NearbyLanTransport.dropLinkOnError((app.quabedex.security.NearbyLanTransport) this.transport, (UUID) obj, (app.quabedex.security.NearbyLanTransport.Link) obj2, (java.lang.Exception) obj3);
        }
    }

    public final int kind;
    /**
     * Typed Object so one field can hold either transport.
     */
    public final java.lang.Object transport;
}
