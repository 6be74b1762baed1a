/*
 * Two-argument callback that seals a byte payload for one viewer. It passes the captured map and
 * device id, plus the payload and peer string, to LocationCrypto.sealForViewer.
 */
package app.quabedex.findme;

import java.util.Map;

public final class LocationCryptoInvoker implements m4.e_2 {
  public final String deviceId;

  public final Map lookup;

  public LocationCryptoInvoker(String str, Map map) {
    this.lookup = map;
    this.deviceId = str;
  }

  @Override
  public final Object invoke(Object o, Object peer) {
    return LocationCrypto.sealForViewer(
        lookup,
        deviceId,
        (byte[]) o,
        (String) peer
    );
  }
}
