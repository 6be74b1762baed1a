/*
 * Two-argument record callback shared by the Bluetooth and LAN transports. It casts its arguments
 * to a byte array and a sender id and forwards them together with the stored transport.
 */
package app.quabedex.findme;

public final class LocationTransportInvoker implements m4.e_2 {
  public final int $id;
  public final Object transport;

  public LocationTransportInvoker(int i, Object obj) {
    this.$id = i;
    this.transport = obj;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    int variant = this.$id;
    byte[] data = (byte[]) obj;
    String senderId = (String) obj2;
    // Id 0 needs a LocationBluetoothTransport as the stored object; every other id needs a
    // LocationLanTransport.
    switch (variant) {
      case 0:
        return LocationBluetoothTransport.forwardRecord((LocationBluetoothTransport) this.transport, data, senderId);
      default:
        return LocationLanTransport.notifyRecord((LocationLanTransport) this.transport, data, senderId);
    }
  }
}
