/*
 * Wraps an AuthSession so that two keys match only when they hold the very same session object:
 * equals compares references and hashCode uses the identity hash.
 */
package app.quabedex.ui;

import app.quabedex.services.AuthSession;

public final class AuthSessionKey {
    public final AuthSession session;

    public AuthSessionKey(AuthSession authSession) {
        this.session = authSession;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof AuthSessionKey) {
            AuthSession value = ((AuthSessionKey) obj).session;
            if (this.session == value) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        AuthSession authSession = this.session;
        // A null session hashes to 0, and two keys that both hold null are equal.
        return authSession != null ? System.identityHashCode(authSession) : 0;
    }
}
