/*
 * Wraps an auth session and an id in a no-argument Action that, when run, forwards both to one of
 * two static calls chosen by the kind fixed at construction.
 */
package app.quabedex.findme;

import app.quabedex.services.AuthSession;

import functions.Action;

public final class AuthSessionFunction0 implements Action {

    public final int kind;
    public final AuthSession session;
    public final String id;

    public AuthSessionFunction0(AuthSession authSession, String id, int kind) {
        this.kind = kind;
        this.session = authSession;
        this.id = id;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FindMeSessionMgr$ping$1.pingForSession(this.session, this.id);
            // Every kind other than 0 lands here, so only 0 selects the ping call.
            default:
                return LocationConsent.consentForPeer(this.session, this.id);
        }
    }
}
