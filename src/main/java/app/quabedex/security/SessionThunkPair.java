/*
 * Captures an AuthSession together with a supplier and, when invoked, forwards both to one of two
 * isSessionLive checks from the peer observation code. Index 0 uses the observePeers$3$3 variant.
 * Every other index falls through to the observePeers$3$5 variant.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;
import kotlin.jvm.functions.Function0;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class SessionThunkPair implements Function0 {
    public final AuthSession session;
    public final Function0 supplier;
    public final int caseIndex;

    public SessionThunkPair(AuthSession authSession, Function0 function0, int i) {
        this.caseIndex = i;
        this.session = authSession;
        this.supplier = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                // Case 0 returns directly, and the switch has no default label. The statement
                // after the switch therefore runs only for indices other than 0.
                return E2EEEnvelope$observePeers$3$3.isSessionLive(this.session, this.supplier);
        }
        return E2EEEnvelope$observePeers$3$5.isSessionLive(this.session, this.supplier);
    }
}
