/*
 * Runs one of three peer tasks for a UUID as a Runnable: two on a NearbyBluetoothTransport and one
 * on a NearbyLanTransport. Nothing is returned.
 */
package app.quabedex.security;

import java.util.UUID;

public final class TransportRunnable implements Runnable {
    // Selects which lambda body run executes.
    public final int kind;
    public final Object target;
    public final UUID peerId;

    /**
     * This constructor always gives kind 0, the Bluetooth peerTask.
     */
    public TransportRunnable(NearbyBluetoothTransport nearbyBluetoothTransport, UUID uuid) {
        this.kind = 0;
        this.target = nearbyBluetoothTransport;
        this.peerId = uuid;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                NearbyBluetoothTransport.peerTask((NearbyBluetoothTransport) this.target, this.peerId);
                break;
            case 1:
                NearbyBluetoothTransport.peerFollowUpTask((NearbyBluetoothTransport) this.target, this.peerId);
                break;
            // The LAN task takes the UUID first and the transport second, the opposite order from
            // the Bluetooth calls.
            default:
                NearbyLanTransport nearbyLanTransport = (NearbyLanTransport) this.target;
                NearbyLanTransport.peerTask(this.peerId, nearbyLanTransport);
                break;
        }
    }

    /**
     * This constructor lets the caller choose any kind. For values other than 0 and 1, target must
     * be a NearbyLanTransport, or run throws ClassCastException.
     */
    public TransportRunnable(UUID uuid, Object obj, int i) {
        this.kind = i;
        this.peerId = uuid;
        this.target = obj;
    }
}
