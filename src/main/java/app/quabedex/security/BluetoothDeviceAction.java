/*
 * Wraps a NearbyBluetoothTransport and a BluetoothDevice behind a no-argument invoke that returns
 * whichever of two static methods the kind selects.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothDevice;

public final class BluetoothDeviceAction implements l4.a_2 {
    // Selects which lambda body invoke runs.
    public final int kind;
    public final NearbyBluetoothTransport transport;
    public final BluetoothDevice device;

    public BluetoothDeviceAction(NearbyBluetoothTransport nearbyBluetoothTransport, BluetoothDevice bluetoothDevice, int i) {
        this.kind = i;
        this.transport = nearbyBluetoothTransport;
        this.device = bluetoothDevice;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                result = NearbyBluetoothTransport._serverCallbacks$lambda$1$lambda$0(this.transport, this.device);
                break;
            // Every kind except 0 lands here, so 1 and -5 both run deviceTask with the same
            // transport and device.
            default:
                result = NearbyBluetoothTransport$_serverCallbacks$1.deviceTask(this.transport, this.device);
                break;
        }
        return result;
    }
}
