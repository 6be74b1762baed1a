/*
 * Turns a GATT client event into a one-argument function that is applied to a link later. The
 * event's object and slot are captured at construction. When invoked with a link, it forwards that
 * link to the matching client-callback step and returns its result.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Parcelable;

import kotlin.jvm.functions.Function1;

/**
 * Applies a services-discovered, descriptor or characteristic step to a link, selected by {@code kind}.
 */
public final class GattCharacteristicCallback implements Function1 {
    /**
     * 0 is services discovered, 1 is descriptor write, and any other value is characteristic
     * write.
     */
    public final int kind;

    /**
     * This is a `BluetoothGatt` for kind 0, a `BluetoothGattDescriptor` for kind 1 and a
     * `BluetoothGattCharacteristic` otherwise. Each branch casts it to that type.
     */
    public final Object value;
    @Override
    public final Object invoke(Object device) {
        // The argument must be a `Link`, or this cast throws before any step runs.
        var servicesLink = (NearbyBluetoothTransport.Link) device;
        return switch (kind) {
            case 0 -> NearbyBluetoothTransport$_clientCallbacks$1.servicesDiscoveredStep(
                    transport, (BluetoothGatt) value, slot, servicesLink);
            case 1 -> NearbyBluetoothTransport$_clientCallbacks$1.descriptorWriteStep(
                    (BluetoothGattDescriptor) value, slot, transport, servicesLink);
            default -> NearbyBluetoothTransport$_clientCallbacks$1.characteristicWriteStep(
                    (BluetoothGattCharacteristic) value, slot, transport, servicesLink);
        };
    }

    public final NearbyBluetoothTransport transport;
    /**
     * Takes a `Parcelable`, which fits descriptors and characteristics, so it is meant for kinds 1
     * and 2.
     */
    public GattCharacteristicCallback(Parcelable value, int slot, NearbyBluetoothTransport transport, int kind) {
        this.kind = kind;
        this.value = value;
        this.slot = slot;
        this.transport = transport;
    }

    public final int slot;

    /**
     * `BluetoothGatt` is not a `Parcelable`, so the services-discovered case needs this
     * constructor, which fixes kind at 0.
     */
    public GattCharacteristicCallback(NearbyBluetoothTransport transport, BluetoothGatt gatt, int slot) {
        this.kind = 0;
        this.transport = transport;
        this.value = gatt;
        this.slot = slot;
    }
}
