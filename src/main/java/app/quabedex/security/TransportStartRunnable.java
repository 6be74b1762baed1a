/*
 * Wraps a callback as a Runnable that hands it to the owner-thread runner of either the Bluetooth
 * or the LAN transport.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

/** Hands a callback to a nearby transport as a {@link Runnable}. */
public final class TransportStartRunnable implements Runnable {
    public final int variant;
    public final Function0 callback;
    public TransportStartRunnable(int variant, Function0 callback) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Variant 0 selects Bluetooth; every other value selects LAN.
        switch (variant) {
            case 0:  NearbyBluetoothTransport.runOnOwner(callback); break;
            default: NearbyLanTransport.runOnOwner(callback); break;
        }
    }
}
