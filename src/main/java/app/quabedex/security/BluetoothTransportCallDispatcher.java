/*
 * Pairs a Bluetooth transport with a BluetoothDevice. On invoke, kind 0 disconnects and closes
 * that device, and any other kind passes it to the server-callback handler.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothDevice;

public final class BluetoothTransportCallDispatcher implements kotlin.jvm.functions.Function0 {

    public BluetoothTransportCallDispatcher(
            app.quabedex.security.NearbyBluetoothTransport transport,
            BluetoothDevice device,
            int i) {
        this.kind = i;
        this.transport = transport;
        // The device is fixed at construction, so the deferred action always targets the device
        // known when the instance was created.
        this.device = device;
    }

    @java.lang.Override
    public final java.lang.Object invoke() {
        switch (kind) {
            case 0:
            return app.quabedex.security.NearbyBluetoothTransport.disconnectAndClose(this.transport, this.device);
            default:
            return NearbyBluetoothTransport$_serverCallbacks$1.handleDevice(this.transport, this.device);
        }
    }

    public final int kind;
    public final app.quabedex.security.NearbyBluetoothTransport transport;
    public final BluetoothDevice device;
}
