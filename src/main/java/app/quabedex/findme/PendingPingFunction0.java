/*
 * Captures an id, a pending ping and a text, and when run passes all three to one of three failure
 * markers in the session manager. Kind 0 selects restored failed, kind 1 ping failed, and any
 * other kind pending failed.
 */
package app.quabedex.findme;

import functions.Action;

public final class PendingPingFunction0 implements Action {

    public final int kind;
    public final String id;
    public final PendingPing ping;
    /**
     * Passed unchanged as the third argument of whichever marker runs.
     */
    public final String text;

    public PendingPingFunction0(String id, PendingPing pendingPing, String text, int kind) {
        this.kind = kind;
        this.id = id;
        this.ping = pendingPing;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                PendingPing pendingPing = this.ping;
                String str = this.text;
                return FindMeSessionMgr.markRestoredFailed(this.id, pendingPing, str);
            }
            case 1: {
                PendingPing pendingPing = this.ping;
                String str = this.text;
                return FindMeSessionMgr.markPingFailed(this.id, pendingPing, str);
            }
            // Kinds 2 and above, and any negative kind, reach this branch.
            default: {
                PendingPing pendingPing = this.ping;
                String str = this.text;
                return FindMeSessionMgr.markPendingFailed(this.id, pendingPing, str);
            }
        }
    }
}
