/*
 * Defers one of two Bluetooth failure steps as a no-argument callable. The transport and slot are
 * captured at construction and forwarded unchanged when `invoke` runs.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

public final class BluetoothRetrySupplier implements Function0 {
    /**
     * Kind 0 runs the service-added `startFailureStep`. Any other value runs the scan `failScan`.
     */
    public final int kind;

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 ->
                    NearbyBluetoothTransport$_serverCallbacks$1$onServiceAdded$1$callback$1.startFailureStep(transport, slot);
            default -> NearbyBluetoothTransport$_startRadio$callback$1.failScan(transport, slot);
        };
    }

    public BluetoothRetrySupplier(NearbyBluetoothTransport transport, int slot, int kind) {
        this.kind = kind;
        this.slot = slot;
        this.transport = transport;
    }

    public final NearbyBluetoothTransport transport;

    public final int slot;
}
