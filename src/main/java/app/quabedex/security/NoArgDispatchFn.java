/*
 * Gives one invoke() entry point to twenty-five parameterless static calls and picks one by the
 * kind fixed at construction. No state is captured besides kind, so each call returns whatever the
 * chosen static method returns at that moment. Instances with the same kind behave alike.
 */
package app.quabedex.security;

/** No-argument function whose target call is chosen by {@code kind}. */
public final class NoArgDispatchFn implements m4.a_2 {
    /**
     * Cases cover 0 to 23. Every other value, including 24, negative numbers and anything above
     * 24, falls to WebSignInVM.isSocketConnected. A new branch therefore needs a number that
     * callers do not already rely on to reach the default.
     */
    public final int kind;

    public NoArgDispatchFn(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return NearbyLinkRouter.sharedRouter();
            }
            case 1: {
                return OwnKeyAutoResetLedger.sharedLedger();
            }
            case 2: {
                return OwnKeyHistoryStore.sharedStore();
            }
            case 3: {
                return OwnKeyHolderRegistration.sharedRegistration();
            }
            case 4: {
                // Cases 4 and 5 forward to two different PageBindingClock methods, now() and
                // nowMillis(), so callers cannot swap one number for the other.
                return PageBindingClock.now();
            }
            case 5: {
                return PageBindingClock.nowMillis();
            }
            case 6: {
                return PageBindingStore.sharedStore();
            }
            case 7: {
                return PeerDisplayNames.sharedScope();
            }
            case 8: {
                return PeerKeyObserver.isObservationCurrent();
            }
            case 9: {
                return PeerKeyObserver.isDetailedObservationCurrent();
            }
            case 10: {
                return PeerKeyObserver.currentTimeSeconds();
            }
            case 11: {
                return PeerKeyTrust.createScope();
            }
            case 12: {
                return RosterAutoSignLoop.sharedLoop();
            }
            case 13: {
                return SessionInitiatorBook.sharedBook();
            }
            case 14: {
                // Cases 14 to 17 call SodiumCrypto again on every invoke and nothing here stores
                // the result, so repeated calls through one instance each get their own return
                // value.
                return SodiumCrypto.generateKeyPair();
            }
            case 15: {
                return SodiumCrypto.randomNonce();
            }
            case 16: {
                return SodiumCrypto.newSeed();
            }
            case 17: {
                return SodiumCrypto.defaultParams();
            }
            case 18: {
                return StoreIdentityVault.defaultStore();
            }
            case 19: {
                return TrustedPeerVerification.alwaysReady();
            }
            case 20: {
                return VerificationSession.alwaysLive();
            }
            case 21: {
                return WebSignInDismissals.Companion.sharedPreferences();
            }
            case 22: {
                return WebSignInVM.defaultAuthSession();
            }
            case 23: {
                return WebSignInVM.defaultServerEnv();
            }
            default: {
                return WebSignInVM.isSocketConnected();
            }
        }
    }
}
