package app.quabedex.security;

import kotlin.jvm.functions.Function0;

/**
 * Wraps a Bluetooth transport in a no-argument callable that runs one of ten static steps or
 * accessors, chosen by `kind`. `invoke` hands back whatever that step returns.
 */
public final class BluetoothTransportSupplier implements Function0 {
    /**
     * Kinds 0 to 8 each map to a named method. Kind 9, and any value outside 0..8, goes to the
     * radio `tick`.
     */
    public final int kind;
    public final NearbyBluetoothTransport transport;

    @Override
    public final Object invoke() {
        // For example, kind 5 returns the value of `generationOf(transport)`, and kind 7 returns
        // `allLinks(transport)`.
        return switch (kind) {
            case 0 -> NearbyBluetoothTransport.updateMembersTick(transport);
            case 1 -> NearbyBluetoothTransport.closeGattServer(transport);
            case 2 -> NearbyBluetoothTransport.stopOnOwner(transport);
            case 3 -> NearbyBluetoothTransport.recordListenerOf(transport);
            case 4 -> NearbyBluetoothTransport.flushServerSafely(transport);
            case 5 -> NearbyBluetoothTransport.generationOf(transport);
            case 6 -> NearbyBluetoothTransport.maxMediaBytesOf(transport);
            case 7 -> NearbyBluetoothTransport.allLinks(transport);
            case 8 -> NearbyBluetoothTransport$_serverCallbacks$1$onServiceAdded$1$callback$1.startSuccessStep(transport);
            default -> NearbyBluetoothTransport$_startRadio$tick$1.tick(transport);
        };
    }

    public BluetoothTransportSupplier(NearbyBluetoothTransport transport, int kind) {
        this.kind = kind;
        this.transport = transport;
    }
}
