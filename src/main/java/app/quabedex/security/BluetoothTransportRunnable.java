/*
 * Runs one of two transport steps as a plain `Runnable` and discards any result. Kind 0 runs
 * `admitPending`, and any other value runs `drainDiscoveries`.
 */
package app.quabedex.security;

public final class BluetoothTransportRunnable implements Runnable {
    public final int kind;

    public final NearbyBluetoothTransport transport;

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> NearbyBluetoothTransport.admitPending(transport);
            default -> NearbyBluetoothTransport$_startRadio$callback$1.drainDiscoveries(transport);
        }
    }

    public BluetoothTransportRunnable(NearbyBluetoothTransport transport, int kind) {
        this.kind = kind;
        this.transport = transport;
    }
}
