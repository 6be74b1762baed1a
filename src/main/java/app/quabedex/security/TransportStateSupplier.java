/*
 * Binds a NearbyBluetoothTransport to one of ten static tasks and runs the chosen one from invoke,
 * returning its result. The transport field is already typed, so invoke makes no casts and the
 * kind is the only choice made at call time.
 */
package app.quabedex.security;

public final class TransportStateSupplier implements l4.a_2 {
    // Selects which lambda body invoke runs.
    public final int kind;
    public final NearbyBluetoothTransport transport;

    /**
     * Kinds 0 to 8 select the named tasks, and any other value, such as 9 or -1, runs tickTask.
     */
    public TransportStateSupplier(NearbyBluetoothTransport nearbyBluetoothTransport, int i) {
        this.kind = i;
        this.transport = nearbyBluetoothTransport;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                result = NearbyBluetoothTransport.readyCheck(this.transport);
                break;
            case 1:
                result = NearbyBluetoothTransport.mediaRequestDoneTask(this.transport);
                break;
            case 2:
                result = NearbyBluetoothTransport.requestDiscoveryTask(this.transport);
                break;
            case 3:
                result = NearbyBluetoothTransport.doneTask(this.transport);
                break;
            case 4:
                result = NearbyBluetoothTransport.cleanupTask(this.transport);
                break;
            case 5:
                result = NearbyBluetoothTransport.messageDoneTask(this.transport);
                break;
            case 6:
                result = NearbyBluetoothTransport.stateFailureTask(this.transport);
                break;
            case 7:
                result = NearbyBluetoothTransport.resetTask(this.transport);
                break;
            // Kind 8 and the default case call methods on nested callback classes rather than on
            // the transport class itself.
            case 8:
                result = NearbyBluetoothTransport$_serverCallbacks$1$onServiceAdded$1$callback$1.serviceAddedTask(this.transport);
                break;
            default:
                result = NearbyBluetoothTransport$_startRadio$tick$1.tickTask(this.transport);
                break;
        }
        return result;
    }
}
