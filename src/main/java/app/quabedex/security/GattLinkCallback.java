/*
 * Captures a GATT client callback's index and mode together with its transport and connection,
 * then applies them to a link when invoked with one. Variant selects link-state handling or
 * link-change handling.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothGatt;
import kotlin.jvm.functions.Function1;

/** Applies a client GATT callback carrying two values to a link. */
public final class GattLinkCallback implements Function1 {
    public final int variant;
    public final int index;
    public final int mode;
    public final NearbyBluetoothTransport transport;
    public final BluetoothGatt gatt;
    public GattLinkCallback(int index, int mode, NearbyBluetoothTransport transport, BluetoothGatt gatt, int variant) {
        this.variant = variant;
        this.index = index;
        this.mode = mode;
        this.transport = transport;
        this.gatt = gatt;
    }

    @Override
    public final Object invoke(Object link) {
        switch (variant) {
            case 0:  return NearbyBluetoothTransport$_clientCallbacks$1.applyLinkState(index, mode, transport, gatt, (NearbyBluetoothTransport.Link) link);
            default: return NearbyBluetoothTransport$_clientCallbacks$1.applyLinkChange(index, mode, transport, gatt, (NearbyBluetoothTransport.Link) link);
        }
    }
}
