/*
 * Resolves a string for a handshake role from a captured id and name. Kind 0 uses the Bluetooth
 * transport and any other kind the LAN transport.
 */
package app.quabedex.findme;

import app.quabedex.security.NearbyHandshake;

public final class TransportRoleCallback implements l4.c_2 {
    public final int kind;
    public final String id;
    public final String name;

    public TransportRoleCallback(String id, String name, int kind) {
        this.kind = kind;
        this.id = id;
        this.name = name;
    }

    private String invoke0(NearbyHandshake.Role role) {
        return LocationLanTransport.resolveForRole(id, name, role);
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                // The argument must be a NearbyHandshake.Role, or the cast throws
                // ClassCastException.
                return LocationBluetoothTransport.resolveForRole(id, name, (NearbyHandshake.Role) obj);
            default:
                return invoke0((NearbyHandshake.Role) obj);
        }
    }
}
