/*
 * Wraps an l4.a_2 action as a Runnable so it can be posted. run passes the action to the Bluetooth
 * transport's invokeAction for kind 0 and to the LAN transport's invokeOnOwner for any other kind.
 */
package app.quabedex.security;

// transport wrapper。
public final class DeferredTransportTask implements Runnable {
    public final int kind;
    public final l4.a_2 action;

    public DeferredTransportTask(int kind, l4.a_2 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                NearbyBluetoothTransport.invokeAction(this.action);
                return;
            default:
                NearbyLanTransport.invokeOnOwner(this.action);
                return;
        }
    }
}
