/*
 * Captures a client GATT callback result together with an int and the transport, and applies it to
 * the link passed to invoke. The result is the connection, a descriptor or a characteristic, all
 * held in one payload field. Because invoke casts payload without checking, its type must match
 * the variant.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Parcelable;
import kotlin.jvm.functions.Function1;

/** Applies a client GATT callback result to a link. */
public final class GattLinkDispatch implements Function1 {
    public final int variant;
    public final Object payload;
    public final int index;
    public final NearbyBluetoothTransport transport;
    /**
     * Always builds variant 0, storing the connection as the payload and the generation in index.
     */
    public GattLinkDispatch(NearbyBluetoothTransport transport, BluetoothGatt gatt, int generation) {
        this.variant = 0;
        this.transport = transport;
        this.payload = gatt;
        this.index = generation;
    }
    /**
     * Pass variant 1 for a descriptor result; any other value treats the payload as a
     * characteristic.
     */
    public GattLinkDispatch(Parcelable payload, int index, NearbyBluetoothTransport transport, int variant) {
        this.variant = variant;
        this.payload = payload;
        this.index = index;
        this.transport = transport;
    }

    @Override
    public final Object invoke(Object link) {
        switch (variant) {
            case 0:  { BluetoothGatt gatt = (BluetoothGatt) payload; return NearbyBluetoothTransport$_clientCallbacks$1.applyGattResult(transport, gatt, index, (NearbyBluetoothTransport.Link) link); }
            case 1:  return NearbyBluetoothTransport$_clientCallbacks$1.applyDescriptorResult((BluetoothGattDescriptor) payload, index, transport, (NearbyBluetoothTransport.Link) link);
            default: return NearbyBluetoothTransport$_clientCallbacks$1.applyCharacteristicResult((BluetoothGattCharacteristic) payload, index, transport, (NearbyBluetoothTransport.Link) link);
        }
    }
}
