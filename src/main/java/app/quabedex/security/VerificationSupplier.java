/*
 * Stateless zero-argument callback that returns the session liveness result for kind 0 and the
 * trusted-peer readiness result for any other kind.
 */
package app.quabedex.security;

public final class VerificationSupplier implements l4.a_2 {
    public final int kind;

    public VerificationSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return VerificationSession.alwaysLive();
            default:
                return TrustedPeerVerification.alwaysReady();
        }
    }
}
