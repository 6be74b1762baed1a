/*
 * Binds a builder callback to an identity key so that a method on
 * IdentityKeyViewsKt$ContactIdentityKeyCard$1 can run later with no arguments: runVerifyCallback
 * for kind 0, runVerifyCallbackAlt otherwise. Both values are fixed at construction and passed
 * unchanged on every invoke.
 */
package app.quabedex.security;

/** No-argument function bound to a callback and an identity key; {@code kind} chooses the target call. */
public final class IdentityKeyFn implements m4.a_2 {
    public final int kind;
    public final m4.c_2 builder;
    public final IdentityPublicKey identityKey;

    public IdentityKeyFn(m4.c_2 builder, IdentityPublicKey identityKey, int kind) {
        this.kind = kind;
        this.builder = builder;
        this.identityKey = identityKey;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return IdentityKeyViewsKt$ContactIdentityKeyCard$1.runVerifyCallback(builder, identityKey);
            }
            default: {
                return IdentityKeyViewsKt$ContactIdentityKeyCard$1.runVerifyCallbackAlt(builder, identityKey);
            }
        }
    }
}
