/*
 * One-argument callback that forwards a changed peer set, together with its captured
 * LocationPeerTransport. Id 0 reports LAN peers; any other id reports Bluetooth peers.
 */
package app.quabedex.findme;

import java.util.Set;

public final class LocationPeerInvoker implements m4.c_2 {
  public final int $id;
  public final LocationPeerTransport transport;

  public LocationPeerInvoker(LocationPeerTransport locationPeerTransport, int i) {
    this.$id = i;
    this.transport = locationPeerTransport;
  }

    @Override
  public final Object invoke(Object peers) {
    // The argument must be a Set for either branch, since both cast it before forwarding.
    switch (this.$id) {
        case 0:
          return LocationPeerTransport.onLanPeersChanged(
              transport,
              (Set) peers
          );
        default:
          return LocationPeerTransport.onBluetoothPeersChanged(
              transport,
              (Set) peers
          );
    }
  }
}
