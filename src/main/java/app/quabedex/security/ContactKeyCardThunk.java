/*
 * Wraps a captured mapper function and identity public key as a zero-argument callback, so a
 * contact key card can trigger key verification without passing arguments. Index 0 calls
 * invokeVerifyKey and any other index calls invokeVerifyKeyAlt, both with the same two captured
 * values.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class ContactKeyCardThunk implements Function0 {
    public final Function1 mapper;
    public final IdentityPublicKey key;
    public final int caseIndex;

    public ContactKeyCardThunk(Function1 function1, IdentityPublicKey identityPublicKey, int i) {
        // caseIndex is set once and never reassigned, so each instance always runs the same
        // branch.
        this.caseIndex = i;
        this.mapper = function1;
        this.key = identityPublicKey;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return IdentityKeyViewsKt$ContactIdentityKeyCard$1.invokeVerifyKey(this.mapper, this.key);
            default:
                return IdentityKeyViewsKt$ContactIdentityKeyCard$1.invokeVerifyKeyAlt(this.mapper, this.key);
        }
    }
}
