/*
 * Binds a pending ping and an id into a no-argument Action that, when run, marks that ping denied
 * (kind 0) or fetching (any other kind) through the session manager.
 */
package app.quabedex.findme;

import functions.Action;

public final class PendingPingAction implements Action {

    public final int kind;
    public final String id;
    public final PendingPing ping;

    public PendingPingAction(PendingPing pendingPing, String id, int kind) {
        this.kind = kind;
        this.id = id;
        this.ping = pendingPing;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                PendingPing pendingPing = this.ping;
                // The constructor takes the ping before the id, but both markers take the id
                // first.
                return FindMeSessionMgr.markDenied(this.id, pendingPing);
            }
            default: {
                PendingPing pendingPing = this.ping;
                return FindMeSessionMgr.markFetching(this.id, pendingPing);
            }
        }
    }
}
