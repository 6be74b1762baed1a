/*
 * A stateless two-argument function that casts its inputs and forwards them to a trust check, a
 * delegate-box open or a key-share step, chosen by `kind`.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function2;

public final class VerificationPairFunction implements Function2 {
    public final int kind;

    public VerificationPairFunction(int kind) {
        this.kind = kind;
    }

    /**
     * The argument types follow `kind`: a `String` with an `IdentityPublicKey`, a `SodiumBox` with
     * `byte[]`, or a `KeyShareRequest` with `Long`. A mismatch throws on the cast.
     */
    @Override
    public final Object invoke(Object keyModel, Object blob) {
        return switch (kind) {
            case 0 -> CommunicationVerification.trustStatus((String) keyModel, (IdentityPublicKey) blob);
            case 1 -> E2EEEnvelope.openDelegateBox((SodiumBox) keyModel, (byte[]) blob);
            default -> KeyShareVM.shareIdentity((KeyShareRequest) keyModel, (Long) blob);
        };
    }
}
