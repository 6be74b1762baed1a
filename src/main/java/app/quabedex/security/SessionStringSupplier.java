/*
 * Captures a session and a string and defers one of two trust-store reads until invoke. Kind 0
 * reads the archive text and any other kind reads the pin text, both with the same two operands.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;

public final class SessionStringSupplier implements l4.a_2 {
    public final int kind;
    public final AuthSession session;
    public final String text;

    public SessionStringSupplier(AuthSession session, String text, int kind) {
        this.kind = kind;
        this.session = session;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ContactKeyTrustStore.readArchiveText(session, text);
            default:
                return ContactKeyTrustStore.readPinText(session, text);
        }
    }
}
