/*
 * Defers one of three lookups keyed by a single string: a peer identity from the key-trust store,
 * a contact archive read, or a pin-budget identity.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

/** Key lookups over a single captured string. */
public final class KeyTrustTask implements Function0 {
    public final int variant;
    public final String key;
    public KeyTrustTask(String key, int variant) {
        this.variant = variant;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        // Variants 0 and 1 are explicit; every other value takes the pin-budget path.
        switch (variant) {
            case 0:  return ContactKeyTrustStore.peerIdentity(key);
            case 1:  return E2EEEnvelope.readContactArchive(key);
            default: return PinBudgetReclaim.identity(key);
        }
    }
}
