/*
 * Defers a Bluetooth status callback. It captures the transport and a status code, and invoke
 * later passes both to the service-added handler for kind 0 or to the radio-start handler
 * otherwise, returning that handler's result.
 */
package app.quabedex.security;

// kind 0: onServiceAdded callback, 1: startRadio callback.
public final class BluetoothServiceAction implements l4.a_2 {
    public final NearbyBluetoothTransport transport;
    public final int code;

    public BluetoothServiceAction(NearbyBluetoothTransport nearbyBluetoothTransport, int i, int i2) {
        this.kind = i2;
        this.transport = nearbyBluetoothTransport;
        this.code = i;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0, not only 1, takes the radio-status path.
        switch (this.kind) {
            case 0:
                return NearbyBluetoothTransport$_serverCallbacks$1$onServiceAdded$1$callback$1.handleServiceStatus(this.transport, this.code);
            default:
                return NearbyBluetoothTransport$_startRadio$callback$1.handleRadioStatus(this.transport, this.code);
        }
    }

    public final int kind;
}
