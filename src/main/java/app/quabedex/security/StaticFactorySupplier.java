/*
 * Zero-argument callbacks with no captured state: the selector alone decides which static source
 * is called each time invoke runs. Nothing is cached, so each invoke calls the target again
 * instead of reusing an earlier result.
 */
package app.quabedex.security;

public final class StaticFactorySupplier implements l4.a_2 {
    /**
     * Named values run 0 to 27. Anything else, including 28, falls through to the default
     * secure-store accessor.
     */
    public final int kind;

    public StaticFactorySupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // No operands exist, so no kind can fail on a cast. Any exception comes from the selected
        // target itself.
        switch (kind) {
            case 0:
                return CommunicationVerificationFlow.Request.alwaysTrue();
            case 1:
                return E2EEEnvelope$requireTrustedPeers$3.isCommunicationAllowed();
            case 2:
                return CommunicationVerification.getAuthSession();
            case 3:
                return CommunicationVerification.isRequired();
            case 4:
                return CommunicationVerificationFlow.alwaysTrue();
            case 5:
                return CommunicationVerificationFlow.createScope();
            case 6:
                return ContactAcceptance.currentSession();
            case 7:
                return ContactAcceptanceStore.sharedSecureStore();
            case 8:
                return ContactAcceptanceStore.currentServerEnv();
            case 9:
                return ContactAcceptanceStore.currentTimeSeconds();
            case 10:
                return ContactAcceptanceStore.alwaysAccept();
            case 11:
                return E2EEEnvelope.alwaysTrue();
            case 12:
                return GroupRosterCoordinator.Signing.Companion.liveIdentityKey();
            case 13:
                return GroupRosterCoordinator.Signing.Companion.randomNonce();
            case 14:
                return IdentityKeyDeps.currentSession();
            case 15:
                return IdentityKeyViewsKt.doNothing();
            case 16:
                return JoinVerificationKt.currentSession();
            case 17:
                return KeyShareVM.currentSession();
            case 18:
                return KeyShareVM.elapsedRealtimeMillis();
            case 19:
                return KeyShareVM.isConnected();
            case 20:
                return NearbyHandshake.elapsedRealtime();
            case 21:
                return NearbyIo.sharedHandler();
            case 22:
                return NearbyLinkRouter.unitResult();
            case 23:
                return PageBindingClock.defaultNow();
            case 24:
                return SodiumCrypto.runtimeInit();
            case 25:
                return SodiumCrypto.unitRuntime();
            case 26:
                return SodiumCrypto.boxKeyPairRaw();
            case 27:
                return SodiumCrypto.signKeyPairRaw();
            default:
                return StoreIdentityVault.defaultSecureStore();
        }
    }
}
