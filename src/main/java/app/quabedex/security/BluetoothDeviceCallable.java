/*
 * Packages either a GATT server device callback or one LAN service-resolve step as a no-argument
 * function to run later. For variants 0 to 2 the device field holds a BluetoothDevice; for the LAN
 * step it holds a UUID. The index field carries a generation or gate value straight through to the
 * handler.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothDevice;
import kotlin.jvm.functions.Function0;

import java.util.UUID;

/** GATT server device callbacks, plus the LAN resolve step. */
public final class BluetoothDeviceCallable implements Function0 {
    public final int variant;
    public final Object transport;
    public final Object device;
    public final int index;
    /**
     * Fixes variant 3, which reaches the default branch and the LAN resolve handler.
     */
    public BluetoothDeviceCallable(NearbyLanTransport transport, int gate, UUID generation) {
        this.variant = 3;
        this.transport = transport;
        this.index = gate;
        this.device = generation;
    }
    public BluetoothDeviceCallable(BluetoothDevice device, int generation, int status, NearbyBluetoothTransport transport) {
        // The status argument becomes the variant, so 0, 1 and 2 select state, update and result
        // handling respectively.
        this.variant = status;
        this.transport = transport;
        this.device = device;
        this.index = generation;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:  { BluetoothDevice device = (BluetoothDevice) this.device; return NearbyBluetoothTransport$_serverCallbacks$1.handleDeviceState((NearbyBluetoothTransport) transport, device, index); }
            case 1:  { BluetoothDevice device = (BluetoothDevice) this.device; return NearbyBluetoothTransport$_serverCallbacks$1.handleDeviceUpdate((NearbyBluetoothTransport) transport, device, index); }
            case 2:  { BluetoothDevice device = (BluetoothDevice) this.device; return NearbyBluetoothTransport$_serverCallbacks$1.handleDeviceResult((NearbyBluetoothTransport) transport, device, index); }
            default: { UUID device = (UUID) this.device; return NearbyLanTransport$_resolveNext$1.handleResolve((NearbyLanTransport) transport, index, device); }
        }
    }
}
