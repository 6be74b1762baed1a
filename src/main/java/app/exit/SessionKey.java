/*
 * Equality and hashing both use the identity of the wrapped session, so two keys match only for
 * the very same AuthSession object; two keys wrapping null also match.
 */
package app.exit;

import app.quabedex.services.AuthSession;

/** Key wrapping an {@link AuthSession}, compared by identity. */
public final class SessionKey {

    public final AuthSession session;

    public SessionKey(AuthSession s) {
        this.session = s;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof SessionKey && ((SessionKey) other).session == session;
    }

    @Override
    public final int hashCode() {
        AuthSession owned = session;
        return System.identityHashCode(owned);
    }
}
