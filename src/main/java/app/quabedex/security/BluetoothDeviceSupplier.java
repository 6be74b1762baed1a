/*
 * Packs a Bluetooth transport and a device into a no-argument callable so that a connection-cancel
 * step can run later. `invoke` returns the result of one of two static entry points, chosen by
 * `kind`.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothDevice;

import kotlin.jvm.functions.Function0;

public final class BluetoothDeviceSupplier implements Function0 {
    /**
     * Kind 0 calls `cancelDeviceConnection`. Every other value falls through to the
     * server-callbacks `cancelConnection`.
     */
    public final int kind;
    public final NearbyBluetoothTransport transport;

    public final BluetoothDevice device;
    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> NearbyBluetoothTransport.cancelDeviceConnection(transport, device);
            default -> NearbyBluetoothTransport$_serverCallbacks$1.cancelConnection(transport, device);
        };
    }

    public BluetoothDeviceSupplier(NearbyBluetoothTransport transport, BluetoothDevice device, int kind) {
        this.kind = kind;
        this.transport = transport;
        this.device = device;
    }
}
