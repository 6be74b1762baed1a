/*
 * Defers reading a contact key value stored for a session under a host key, from the archive for
 * variant 0 or from the pin for any other value.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;
import kotlin.jvm.functions.Function0;

/** Reads a stored contact key value for a session. */
public final class ContactKeyTrustTask implements Function0 {
    public final int variant;
    public final AuthSession session;
    public final String key;
    /**
     * The scope parameter fills session, and host fills key.
     */
    public ContactKeyTrustTask(AuthSession scope, String host, int variant) {
        this.variant = variant;
        this.session = scope;
        this.key = host;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:  return ContactKeyTrustStore.readArchiveValue(session, key);
            default: return ContactKeyTrustStore.readPinValue(session, key);
        }
    }
}
