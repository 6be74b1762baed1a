/*
 * Holds one string and passes it as the first argument of each call, with the input as the second.
 * The input is an IdentityPublicKey for contactTrustStatus when kind is 0 and a T0.B_2 for
 * applyContentDescription otherwise.
 */
package app.quabedex.security;

/** One-argument function bound to a string; {@code kind} chooses the target call. */
public final class StringBoundDispatchFn implements m4.c_2 {
    public final int kind;
    public final String text;

    public StringBoundDispatchFn(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public Object invoke(Object input) {
        switch (kind) {
            case 0: {
                IdentityPublicKey identityKey = (IdentityPublicKey) input;
                return E2EEEnvelope.contactTrustStatus(text, identityKey);
            }
            default: {
                return IdentityKeyViewsKt.applyContentDescription(text, (T0.B_2) input);
            }
        }
    }
}
