/*
 * Defers a join or leave step for one session id. Kind 0 reads target as an m4.a_2 and calls
 * isRetiredOrEnded; any other kind reads it as a SessionCleanupOwner and calls cleanupIfCurrent.
 */
package app.quabedex.board;

import app.quabedex.services.SessionCleanupOwner;

// Holds the join and leave lambdas; kind picks the body to run.
public final class BoardJoinLeaveThunk implements m4.a_2 {
    public final int kind;
    /**
     * Typed Object because its class depends on kind; a mismatch fails at the cast in invoke.
     */
    public final Object target;
    public final long sessionId;

    public BoardJoinLeaveThunk(Object target, long sessionId, int kind) {
        this.kind = kind;
        this.target = target;
        this.sessionId = sessionId;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BoardApi$join$6.isRetiredOrEnded((m4.a_2) this.target, sessionId);
            default:
                return BoardApi$leave$2.cleanupIfCurrent((SessionCleanupOwner) this.target, sessionId);
        }
    }
}
