/*
 * Holds one AuthSession and hands it to one of ten static calls chosen by kind, returning that
 * call's result. The session is stored by reference at construction, so every invoke passes the
 * same object. Kind values outside 0 to 8 reach SessionBindingKt.newPeerKeyObserver.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;

/** No-argument function bound to a session; {@code kind} chooses the target call. */
public final class SessionNoArgDispatchFn implements m4.a_2 {
    public final int kind;
    public final AuthSession session;

    public SessionNoArgDispatchFn(AuthSession session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return E2EEEnvelope$observePeers$3.activeSession(session);
            }
            case 1: {
                return E2EEEnvelope.currentSessionIfSame(session);
            }
            case 2: {
                return E2EEEnvelope.sessionIfStillCurrent(session);
            }
            case 3: {
                return NearbyAccessNoticeKt.noticeSessionOf(session);
            }
            case 4: {
                // Cases 4, 5 and 7 call three different PeerKeyTrust methods with the same
                // session, so their numbers cannot be swapped.
                return PeerKeyTrust.isIncomingSessionCurrent(session);
            }
            case 5: {
                return PeerKeyTrust.isCurrentSession(session);
            }
            case 6: {
                return PeerKeyTrust.newObserver(session);
            }
            case 7: {
                return PeerKeyTrust.isRecheckSessionCurrent(session);
            }
            case 8: {
                return PeerKeyTrust.newRecheckObserver(session);
            }
            default: {
                return SessionBindingKt.newPeerKeyObserver(session);
            }
        }
    }
}
