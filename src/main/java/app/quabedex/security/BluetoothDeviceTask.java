/*
 * Captures a transport, an int and either a Bluetooth device or a UUID, so that one of four
 * callback steps can run later as a no-argument callable. Kinds 0 to 2 are Bluetooth server steps
 * that get the device. Kind 3 is the LAN resolve-failure step that gets the UUID.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

import kotlin.jvm.functions.Function0;

public final class BluetoothDeviceTask implements Function0 {
    public final int kind;

    public final int slot;

    /**
     * Holds a `BluetoothDevice` for kinds 0 to 2 and a `UUID` for kind 3. The cast in `invoke`
     * depends on this pairing.
     */
    public final Object target;
    public final Object transport;

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> NearbyBluetoothTransport$_serverCallbacks$1.notificationSent((NearbyBluetoothTransport) transport, (BluetoothDevice) target, slot);
            case 1 -> NearbyBluetoothTransport$_serverCallbacks$1.mtuChanged((NearbyBluetoothTransport) transport, (BluetoothDevice) target, slot);
            case 2 -> NearbyBluetoothTransport$_serverCallbacks$1.executeWrite((NearbyBluetoothTransport) transport, (BluetoothDevice) target, slot);
            // Every kind other than 0, 1 or 2 lands here and casts `target` to `UUID`. An object
            // built with the device constructor must therefore carry a kind in 0..2.
            default -> {
                var satellite = (UUID) target;
                yield NearbyLanTransport$_resolveNext$1.resolveFailed((NearbyLanTransport) transport, slot, satellite);
            }
        };
    }

    public BluetoothDeviceTask(BluetoothDevice device, int slot, int kind, NearbyBluetoothTransport transport) {
        this.kind = kind;
        this.transport = transport;
        this.target = device;
        this.slot = slot;
    }

    /**
     * Fixes kind at 3, so `invoke` takes the default branch and calls `resolveFailed` with the
     * stored UUID.
     */
    public BluetoothDeviceTask(NearbyLanTransport transport, int slot, UUID uuid) {
        this.kind = 3;
        this.transport = transport;
        this.slot = slot;
        this.target = uuid;
    }
}
