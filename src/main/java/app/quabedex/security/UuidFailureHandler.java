/*
 * Stores a transport and a kind, and invoke takes a UUID, a link and an Exception and forwards
 * them with that transport to a Bluetooth or LAN error handler.
 */
package app.quabedex.security;

import java.util.UUID;

public final class UuidFailureHandler implements l4.f_2 {
    // Selects which lambda body invoke runs.
    public final int kind;
    public final Object target;

    public UuidFailureHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int i = this.kind;
        Object transport = this.target;
        UUID uuid = (UUID) obj;
        // Only kind 0 selects Bluetooth, and then target and obj2 must be the Bluetooth transport
        // and link. Any other kind needs the LAN types instead.
        switch (i) {
            case 0:
                return NearbyBluetoothTransport.linkErrorTask((NearbyBluetoothTransport) transport, uuid, (NearbyBluetoothTransport.Link) obj2, (Exception) obj3);
            default:
                return NearbyLanTransport.routeMediaError((NearbyLanTransport) transport, uuid, (NearbyLanTransport.Link) obj2, (Exception) obj3);
        }
    }
}
