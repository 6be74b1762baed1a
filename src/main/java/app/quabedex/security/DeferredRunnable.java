/*
 * Hands a stored action to an owner-side runner instead of calling it directly. Kind 0 uses the
 * Bluetooth runner, and any other value uses the LAN runner.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

public final class DeferredRunnable implements Runnable {
    public final int kind;

    /**
     * Passed as-is to the runner, which decides when it executes.
     */
    public final Function0 action;
    @Override
    public final void run() {
        switch (kind) {
            case 0 -> NearbyBluetoothTransport.runOnOwner(action);
            default -> NearbyLanTransport.runOwnerAction(action);
        }
    }

    public DeferredRunnable(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }
}
