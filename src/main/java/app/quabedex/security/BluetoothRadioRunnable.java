/*
 * Wraps one of two Bluetooth transport actions as a Runnable so it can be posted for later
 * execution; variant picks which one runs.
 */
package app.quabedex.security;

/** Bluetooth transport work posted as a {@link Runnable}. */
public final class BluetoothRadioRunnable implements Runnable {
    public final int variant;
    public final NearbyBluetoothTransport transport;
    public BluetoothRadioRunnable(NearbyBluetoothTransport transport, int variant) {
        this.variant = variant;
        this.transport = transport;
    }

    @Override
    public final void run() {
        // Variant 0 admits pending work; any other value runs the radio-start success callback.
        switch (variant) {
            case 0:  NearbyBluetoothTransport.admitPending(transport); break;
            default: NearbyBluetoothTransport$_startRadio$callback$1.onStarted(transport); break;
        }
    }
}
