/*
 * A three-argument callback that holds one object. Kind 0 treats that object as a read-artifact
 * kind and creates a roster reader. Any other kind treats it as an AuthSession and sends the three
 * string arguments to PageSecureAPI.requestWithSession.
 */
package app.quabedex.services;

import app.quabedex.security.GroupRosterReadArtifact;
import app.quabedex.security.IdentityPublicKey;

public final class TripleDispatch implements m4.f_2 {
    public final int kind;
    public final Object subject;

    public TripleDispatch(int kind, Object subject) {
        this.kind = kind;
        this.subject = subject;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1, Object arg2) {
        switch (kind) {
            case 0: return GroupRosterReads.Companion.createReader((GroupRosterReadArtifact.Kind) subject, (GroupRosterLogin) arg0, (IdentityPublicKey) arg1, (m4.a_2) arg2);
            default: return PageSecureAPI.requestWithSession((AuthSession) subject, (String) arg0, (String) arg1, (String) arg2);
        }
    }
}
