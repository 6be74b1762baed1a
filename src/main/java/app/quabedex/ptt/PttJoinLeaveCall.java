/*
 * No-argument callback bound to one long id. Its kind picks one of four static calls: two
 * ended-session checks, a session-key removal, or a session retirement.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function0;

public final class PttJoinLeaveCall implements Function0 {
    public final int kind; public final long id;

    public PttJoinLeaveCall(long id, int kind) {
        this.kind = kind;
        this.id = id;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return PttApi$join$4.isSessionEnded(this.id);
            case 1: return PttApi$join$5.isSessionEnded(this.id);
            case 2: return PttApi$join$5.removeSessionKey(this.id);
            // Any kind other than 0, 1 or 2, negative ones included, retires the session.
            default: return PttApi$leave$2.retireSession(this.id);
        }
    }
}
