/*
 * Binds one AuthSession into zero-argument callbacks that forward it when run rather than when
 * built. Indices 0 to 2 go to end-to-end envelope session checks, 3 builds a nearby access notice
 * for the session, and 4 to 6 go to peer key trust. Every other index asks whether the session is
 * bound.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;
import kotlin.jvm.functions.Function0;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class SessionSupplier implements Function0 {
    /**
     * The session is captured once, so the called methods receive this stored value, not a fresh
     * lookup made at invoke time.
     */
    public final AuthSession session;
    public final int caseIndex;

    public SessionSupplier(AuthSession authSession, int i) {
        this.caseIndex = i;
        this.session = authSession;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return E2EEEnvelope$observePeers$3.matchingCurrentSession(this.session);
            case 1:
                return E2EEEnvelope.currentSessionIfSame(this.session);
            case 2:
                return E2EEEnvelope.currentSessionIfMatch(this.session);
            case 3:
                return NearbyAccessNoticeKt.noticeForSession(this.session);
            case 4:
                return PeerKeyTrust.isBoundSessionCurrent(this.session);
            case 5:
                return PeerKeyTrust.isCurrentBoundSession(this.session);
            case 6:
                return PeerKeyTrust.shareObserverFor(this.session);
            default:
                return SessionBindingKt.isSessionBound(this.session);
        }
    }
}
