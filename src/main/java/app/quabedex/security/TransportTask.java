/*
 * Turns two NearbyBluetoothTransport tasks into a Runnable: kind 0 runs radioTask and every other
 * kind runs callbackTask. Unlike the supplier classes, it returns nothing.
 */
package app.quabedex.security;

public final class TransportTask implements Runnable {
    // Selects which lambda body run executes.
    public final int kind;
    public final NearbyBluetoothTransport transport;

    public TransportTask(NearbyBluetoothTransport nearbyBluetoothTransport, int i) {
        this.kind = i;
        this.transport = nearbyBluetoothTransport;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                NearbyBluetoothTransport.radioTask(this.transport);
                break;
            default:
                NearbyBluetoothTransport$_startRadio$callback$1.callbackTask(this.transport);
                break;
        }
    }
}
