/*
 * Captures a session and an m4.a_2 action and passes both to one of two isSessionLive methods on
 * invoke. Kind 0 uses E2EEEnvelope$observePeers$3$3, and any other kind uses
 * E2EEEnvelope$observePeers$3$5.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;

/** No-argument function bound to a session and an action; {@code kind} chooses the target call. */
public final class NestedSessionFn implements m4.a_2 {
    public final int kind;
    public final AuthSession session;
    public final m4.a_2 action;

    public NestedSessionFn(AuthSession session, m4.a_2 action, int kind) {
        this.kind = kind;
        this.session = session;
        this.action = action;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return E2EEEnvelope$observePeers$3$3.isSessionLive(session, action);
            }
            default: {
                return E2EEEnvelope$observePeers$3$5.isSessionLive(session, action);
            }
        }
    }
}
