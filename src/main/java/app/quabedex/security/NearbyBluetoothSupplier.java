/*
 * Gives ten zero-argument accessors and actions on one Bluetooth transport a shared Function0
 * type, with kind selecting among them. Cases 0 to 8 map to named transport members. Any other
 * kind, negatives included, creates the start-radio tick task.
 */
package app.quabedex.security;

public final class NearbyBluetoothSupplier implements kotlin.jvm.functions.Function0 {

    public NearbyBluetoothSupplier(
            app.quabedex.security.NearbyBluetoothTransport transport,
            int i) {
        this.kind = i;
        this.transport = transport;
    }

    @java.lang.Override
    public final java.lang.Object invoke() {
        // The type of the returned Object depends on kind, so each caller casts it to what its
        // chosen member returns.
        switch (kind) {
            case 0:
            return app.quabedex.security.NearbyBluetoothTransport.getTickMembers(this.transport);
            case 1:
            return app.quabedex.security.NearbyBluetoothTransport.destroyIntent(this.transport);
            case 2:
            return app.quabedex.security.NearbyBluetoothTransport.contactWipe(this.transport);
            case 3:
            return app.quabedex.security.NearbyBluetoothTransport.getRecordCallback(this.transport);
            case 4:
            return app.quabedex.security.NearbyBluetoothTransport.serverCallback(this.transport);
            case 5:
            return app.quabedex.security.NearbyBluetoothTransport.getGeneration(this.transport);
            case 6:
            return app.quabedex.security.NearbyBluetoothTransport.getMaxMediaBytes(this.transport);
            case 7:
            return app.quabedex.security.NearbyBluetoothTransport.getAllLinks(this.transport);
            case 8:
            return NearbyBluetoothTransport$_serverCallbacks$1$onServiceAdded$1$callback$1.runCallback(this.transport);
            default:
            return NearbyBluetoothTransport$_startRadio$tick$1.createTask(this.transport);
        }
    }

    public final int kind;
    /**
     * Fixed at construction and shared by every kind, so all calls on one instance act on the same
     * transport.
     */
    public final app.quabedex.security.NearbyBluetoothTransport transport;
}
