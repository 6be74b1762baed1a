/*
 * Captures a session, an untyped argument and a long time. When run, it either checks whether an
 * incoming request is still current (kind 0) or advances a contact history boundary (any other
 * kind).
 */
package app.quabedex.findme;

import app.quabedex.services.AuthSession;
import app.quabedex.services.ContactHistoryBoundaryStore;
import app.quabedex.services.LoginTicket;

import functions.Action;

public final class SessionTicketFunction0 implements Action {
    public final int kind;
    public final AuthSession session;
    /**
     * Must be a LoginTicket for kind 0 and a String for any other kind; the cast happens only in
     * invoke.
     */
    public final Object argument;
    public final long time;

    public SessionTicketFunction0(AuthSession authSession, Object argument, long time, int kind) {
        this.kind = kind;
        this.session = authSession;
        this.argument = argument;
        this.time = time;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The session, ticket and time are passed in constructor order, and the result of
                // the check is returned as is.
                return FindMeSessionMgr.isIncomingRequestCurrent(this.session, (LoginTicket) this.argument, this.time);
            default:
                // Non-zero kinds pass the same session and time to the boundary store, with the
                // argument read as a String.
                return ContactHistoryBoundaryStore.advanceBoundary(this.session, (String) this.argument, this.time);
        }
    }
}
