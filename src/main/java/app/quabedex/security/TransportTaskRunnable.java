/*
 * A Runnable that carries a UUID and a transport and runs one scheduled step on that transport.
 * Kinds 0 and 1 call the Bluetooth transport, and any other kind calls the LAN transport.
 */
package app.quabedex.security;

import java.util.UUID;

public final class TransportTaskRunnable implements java.lang.Runnable {

    /**
     * Always selects kind 0, the Bluetooth runScheduled step, so callers of this constructor give
     * no kind.
     */
    public TransportTaskRunnable(app.quabedex.security.NearbyBluetoothTransport target, UUID uuid) {
        this.kind = 0;
        this.target = target;
        this.uuid = uuid;
    }

    /**
     * Kind 1 picks the Bluetooth follow-up step. Other values pick the LAN step, which takes the
     * UUID as its first argument.
     */
    public TransportTaskRunnable(UUID uuid, java.lang.Object target, int i) {
        this.kind = i;
        this.uuid = uuid;
        this.target = target;
    }

    @java.lang.Override
    public final void run() {
        switch (kind) {
            case 0:
            app.quabedex.security.NearbyBluetoothTransport.runScheduled((app.quabedex.security.NearbyBluetoothTransport) this.target, this.uuid);
            return;
            case 1:
            app.quabedex.security.NearbyBluetoothTransport.runScheduledFollowUp((app.quabedex.security.NearbyBluetoothTransport) this.target, this.uuid);
            return;
            default:
            app.quabedex.security.NearbyLanTransport.runScheduled(this.uuid, (app.quabedex.security.NearbyLanTransport) this.target);
            return;
        }
    }

    public final int kind;
    public final UUID uuid;
    public final java.lang.Object target;
}
