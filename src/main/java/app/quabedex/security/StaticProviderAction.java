/*
 * Stateless factory for shared defaults: the constructor fixes a kind and invoke returns the value
 * of one static provider, such as a clock reading, the current environment, a default scope, a
 * Sodium setup call or a shared store. No value is captured, so the same kind always calls the
 * same method.
 */
package app.quabedex.security;

public final class StaticProviderAction implements l4.a_2 {
    // 0: OwnKeyHolderRegistration.sharedStore, 1-16: other default providers.
    public final int kind;

    public StaticProviderAction(int kind_or_id) {
        this.kind = kind_or_id;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return OwnKeyHolderRegistration.sharedStore();
            case 1:
                return PageBindingClock.sourceNow();
            case 2:
                return PageBindingClock.wallNow();
            case 3:
                return PageBindingStore.currentEnv();
            case 4:
                return PeerDisplayNames.defaultScope();
            case 5:
                return PeerKeyObserver.alwaysCurrent();
            case 6:
                return PeerKeyObserver.alwaysCurrentDetailed();
            case 7:
                return PeerKeyObserver.currentEpochSeconds();
            case 8:
                return PeerKeyTrust.createScope();
            case 9:
                return RosterAutoSignLoop.defaultClock();
            case 10:
                return SessionInitiatorBook.defaultPinned();
            case 11:
                // Kinds 11 to 14 each call a separate SodiumCrypto init method.
                return SodiumCrypto.initLibrary();
            case 12:
                return SodiumCrypto.initBoxCipher();
            case 13:
                return SodiumCrypto.initSignCipher();
            case 14:
                return SodiumCrypto.initRandom();
            case 15:
                return StoreIdentityVault.sharedStore();
            case 16:
                return TrustedPeerVerification.alwaysAllowed();
            // Kind 17 and every kind outside 0 to 16 land here and return
            // VerificationSession.alwaysLive.
            default:
                return VerificationSession.alwaysLive();
        }
    }
}
