/*
 * Carries one captured string into a one-argument function. Index 0 pairs it with an
 * IdentityPublicKey argument to get a contact key status. Other indices pair it with a T0.B_2
 * argument to apply a reset notice.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function1;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class KeyedPeerMapper implements Function1 {
    public final int caseIndex;
    public final String text;

    public KeyedPeerMapper(String str, int i) {
        this.caseIndex = i;
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                // In both branches the captured text is passed first and the argument second.
                return E2EEEnvelope.contactKeyStatus(this.text, (IdentityPublicKey) obj);
            default:
                return IdentityKeyViewsKt.applyResetNotice(this.text, (T0.B_2) obj);
        }
    }
}
