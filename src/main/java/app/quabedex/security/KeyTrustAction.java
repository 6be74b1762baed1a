/*
 * Binds an AuthSession and a key for a later trust lookup. invoke returns readTrust for kind 0 and
 * readTrustRecord for every other kind, both from ContactKeyTrustStore with the same two values.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;

public final class KeyTrustAction implements l4.a_2 {
    public final AuthSession session;
    public final String key;

    public KeyTrustAction(AuthSession authSession, String str, int i) {
        this.kind = i;
        this.session = authSession;
        this.key = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ContactKeyTrustStore.readTrust(this.session, this.key);
            default:
                return ContactKeyTrustStore.readTrustRecord(this.session, this.key);
        }
    }

    public final int kind;
}
