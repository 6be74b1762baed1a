/*
 * Binds an identity public key into a one-argument function for end-to-end envelopes. Index 0
 * seals raw bytes for that key. Any other index opens a SodiumBox with it.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function1;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class EnvelopeKeyMapper implements Function1 {
    public final IdentityPublicKey key;
    public final int caseIndex;

    public EnvelopeKeyMapper(IdentityPublicKey identityPublicKey, int i) {
        this.caseIndex = i;
        this.key = identityPublicKey;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                // The argument must match the index: passing a SodiumBox here throws
                // ClassCastException before sealFor runs.
                byte[] data = (byte[]) obj;
                return E2EEEnvelope.sealFor(this.key, data);
            default:
                SodiumBox box = (SodiumBox) obj;
                return E2EEEnvelope.openFrom(this.key, box);
        }
    }
}
