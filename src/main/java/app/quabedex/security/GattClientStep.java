/*
 * Defers a GATT client step built from two ints, the transport and a BluetoothGatt. invoke
 * receives the Link, and kind 0 sends everything to applyLinkState while any other kind sends it
 * to applyLinkResult, returning the handler's value.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothGatt;

public final class GattClientStep implements l4.c_2 {
    public final int first;
    public final int second;
    public final NearbyBluetoothTransport transport;
    public final BluetoothGatt gatt;

    public GattClientStep(int first, int second, NearbyBluetoothTransport nearbyBluetoothTransport, BluetoothGatt bluetoothGatt, int idx) {
        this.kind = idx;
        this.first = first;
        this.second = second;
        this.transport = nearbyBluetoothTransport;
        this.gatt = bluetoothGatt;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a NearbyBluetoothTransport.Link, or the cast throws
        // ClassCastException before either handler runs.
        switch (this.kind) {
            case 0:
                return NearbyBluetoothTransport$_clientCallbacks$1.applyLinkState(this.first, this.second, this.transport, this.gatt, (NearbyBluetoothTransport.Link) obj);
            default:
                return NearbyBluetoothTransport$_clientCallbacks$1.applyLinkResult(this.first, this.second, this.transport, this.gatt, (NearbyBluetoothTransport.Link) obj);
        }
    }

    public final int kind;
}
