/*
 * Builds a handshake for a captured peer id and token once the role arrives as the invoke
 * argument. Mode 0 delegates to LocationBluetoothTransport.makeHandshake, and any other mode uses
 * LocationLanTransport.makeHandshake.
 */
package app.quabedex.findme;

import app.quabedex.security.NearbyHandshake;

public final class TransportRoleHandler implements l4.c_2 {
    public final String token;
    public final String peerId;
    public final int mode;

    /**
     * Takes peerId before token, and both makeHandshake calls receive them in that same order,
     * followed by the role.
     */
    public TransportRoleHandler(String peerId, String token, int mode) {
        this.mode = mode;
        this.peerId = peerId;
        this.token = token;
    }

    @Override
    public final Object invoke(final Object role) {
        int currentMode = mode;
        Object result;
        switch (currentMode) {
            case 0:
                result = LocationBluetoothTransport.makeHandshake(
                    peerId,
                    token,
                    (NearbyHandshake.Role) role
                );
                break;
            default:
                result = LocationLanTransport.makeHandshake(
                    peerId,
                    token,
                    (NearbyHandshake.Role) role
                );
                break;
        }
        return result;
    }
}
