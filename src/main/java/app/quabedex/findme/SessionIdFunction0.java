/*
 * Pairs two ids into a no-argument Action that marks them rejected (kind 0) or waiting (any other
 * kind) through the session manager, with id passed before otherId.
 */
package app.quabedex.findme;

import functions.Action;

public final class SessionIdFunction0 implements Action {

    public final int kind;
    public final String id;
    public final String otherId;

    public SessionIdFunction0(String id, String otherId, int kind) {
        this.kind = kind;
        this.id = id;
        this.otherId = otherId;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FindMeSessionMgr.markRejected(this.id, this.otherId);
            default:
                return FindMeSessionMgr.markWaiting(this.id, this.otherId);
        }
    }
}
