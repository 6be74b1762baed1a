/*
 * One-argument handshake factory holding a peer id and a token. Given a NearbyHandshake role, id 0
 * builds the handshake through the Bluetooth transport and any other id through the LAN transport.
 */
package app.quabedex.findme;

import app.quabedex.security.NearbyHandshake;

public final class LocationRoleInvoker implements m4.c_2 {
  public final int $id;
  public final String peerId;
  public final String token;

  public LocationRoleInvoker(String str, String token, int i) {
    this.$id = i;
    this.peerId = str;
    this.token = token;
  }

  @Override
  public final Object invoke(Object obj) {
    int variant = this.$id;
    NearbyHandshake.Role role = (NearbyHandshake.Role) obj;
    String myToken = this.token;
    switch (variant) {
      case 0:
        return LocationBluetoothTransport.makeHandshake(this.peerId, myToken, role);
      default:
        return LocationLanTransport.createHandshake(this.peerId, myToken, role);
    }
  }
}
