/*
 * Binds one identity key so a one-argument callback can open a SodiumBox with it (kind 0) or box a
 * byte array with it (any other kind).
 */
package app.quabedex.security;

public final class KeyFunction implements l4.c_2 {
    public final int kind;
    public final IdentityPublicKey key;

    public KeyFunction(IdentityPublicKey key, int kind) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public final Object invoke(Object it) {
        switch (kind) {
            case 0:
                return E2EEEnvelope.openBoxWithIdentity(key, (SodiumBox) it);
            default:
                return E2EEEnvelope.boxWithIdentity(key, (byte[]) it);
        }
    }
}
