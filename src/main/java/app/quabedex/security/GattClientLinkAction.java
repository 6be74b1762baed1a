/*
 * Carries a GATT client callback's target and int value so the work can run later against a
 * transport Link. invoke casts the stored target to a BluetoothGatt, descriptor or characteristic
 * by kind, then forwards it with the value, transport and link to the matching client-callback
 * handler.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Parcelable;

// kind 0: gatt, 1: descriptor, それ以外: characteristic.
public final class GattClientLinkAction implements l4.c_2 {
    /**
     * Stored as Object so one class serves all three target types. The caller must pair it with
     * the kind whose cast in invoke expects that type, or invoke throws ClassCastException.
     */
    public final Object target;
    public final int value;
    public final NearbyBluetoothTransport transport;

    public GattClientLinkAction(Parcelable parcelable, int i, NearbyBluetoothTransport nearbyBluetoothTransport, int i2) {
        this.kind = i2;
        this.target = parcelable;
        this.value = i;
        this.transport = nearbyBluetoothTransport;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // The argument must be a NearbyBluetoothTransport.Link; the cast runs before any branch,
        // so a wrong type fails for every kind.
        NearbyBluetoothTransport.Link link = (NearbyBluetoothTransport.Link) obj;
        switch (kind) {
            case 0:
                return NearbyBluetoothTransport$_clientCallbacks$1.handleGattStatus(this.transport, (BluetoothGatt) this.target, this.value, link);
            case 1:
                return NearbyBluetoothTransport$_clientCallbacks$1.handleDescriptorStatus((BluetoothGattDescriptor) this.target, this.value, this.transport, link);
            default:
                return NearbyBluetoothTransport$_clientCallbacks$1.handleCharacteristicStatus((BluetoothGattCharacteristic) this.target, this.value, this.transport, link);
        }
    }

    /**
     * Gatt-only constructor that always sets kind 0, so the BluetoothGatt cast in invoke holds.
     */
    public GattClientLinkAction(NearbyBluetoothTransport nearbyBluetoothTransport, BluetoothGatt bluetoothGatt, int i) {
        this.kind = 0;
        this.transport = nearbyBluetoothTransport;
        this.target = bluetoothGatt;
        this.value = i;
    }

    public final int kind;
}
