/*
 * Wraps an `AuthSession` so it can serve as a map or set key that matches by reference rather than
 * by the session's own `equals`.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;

/** Key that compares sessions by identity. */
final class KeyShareOwnerKey {
    private final AuthSession session;

    public KeyShareOwnerKey(AuthSession session) {
        this.session = session;
    }

    @Override
    public boolean equals(Object other) {
        boolean identity;
        // Two keys match only when they hold the very same session object. Sessions that are equal
        // by value but distinct instances stay separate.
        if (other instanceof KeyShareOwnerKey key && session == key.session) {
            identity = true;
        } else {
            identity = false;
        }
        return identity;
    }

    @Override
    public int hashCode() {
        // Uses the identity hash so that it agrees with the reference-based `equals` above.
        return System.identityHashCode(session);
    }
}
