/*
 * Fixes one identity key and applies it to each input. Kind 0 treats the input as raw bytes for
 * boxWithIdentityKey, and any other kind treats it as a SodiumBox for openBoxWithKey.
 */
package app.quabedex.security;

/** One-argument function bound to an identity key; {@code kind} chooses the target call. */
public final class KeyBoundDispatchFn implements m4.c_2 {
    public final int kind;
    /**
     * Set once at construction and never reassigned, so every invoke uses the same key object.
     */
    public final IdentityPublicKey identityKey;

    public KeyBoundDispatchFn(IdentityPublicKey identityKey, int kind) {
        this.kind = kind;
        this.identityKey = identityKey;
    }

    @Override
    public Object invoke(Object input) {
        switch (kind) {
            case 0: {
                byte[] delegateBytes = (byte[]) input;
                return E2EEEnvelope.boxWithIdentityKey(identityKey, delegateBytes);
            }
            default: {
                SodiumBox box = (SodiumBox) input;
                return E2EEEnvelope.openBoxWithKey(identityKey, box);
            }
        }
    }
}
