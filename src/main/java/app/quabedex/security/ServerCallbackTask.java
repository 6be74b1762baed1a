/*
 * Defers one of two Bluetooth callbacks that need only the transport and an int: a service-added
 * status, or a radio start failure.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

/** Bluetooth callback work that carries a single int value. */
public final class ServerCallbackTask implements Function0 {
    public final int variant;
    public final NearbyBluetoothTransport transport;
    public final int index;
    public ServerCallbackTask(NearbyBluetoothTransport transport, int generation, int variant) {
        this.variant = variant;
        this.transport = transport;
        this.index = generation;
    }

    @Override
    public final Object invoke() {
        // Variant 0 passes index to the service-added status handler; other values pass it to
        // onStartFailed.
        switch (variant) {
            case 0:  return NearbyBluetoothTransport$_serverCallbacks$1$onServiceAdded$1$callback$1.handleStatus(transport, index);
            default: return NearbyBluetoothTransport$_startRadio$callback$1.onStartFailed(transport, index);
        }
    }
}
