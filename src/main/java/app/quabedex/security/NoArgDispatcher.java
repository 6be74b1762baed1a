/*
 * Provides stateless zero-argument callbacks for thirty bodies, one per index from 0 to 29. They
 * cover session lookups, clock reads, store and handler access, signing inputs and UI actions
 * across the security package. Nothing is captured, so instances differ only in their index, and a
 * given index always calls the same static method.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class NoArgDispatcher implements Function0 {
    /**
     * The index must match the value the caller expects. For example, index 6 yields
     * ContactAcceptanceStore.nowSeconds() and index 24 yields KeyShareVM.elapsedRealtime().
     * Because invoke returns Object, a wrong index gives a different kind of value with no error
     * at this point.
     */
    public final int caseIndex;

    public NoArgDispatcher(int i) {
        this.caseIndex = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return E2EEEnvelope$observePeers$3.isCommunicationAllowed();
            case 1:
                return IdentityKeyViewsKt$IdentityOwnKeyCard$1.startRetry();
            // Indices 2 to 7 feed ContactAcceptance and ContactAcceptanceStore: the session,
            // acceptance state, store, signing key bytes and current time.
            case 2:
                return ContactAcceptance.currentSession();
            case 3:
                return ContactAcceptanceStore.isStateAccepted();
            case 4:
                return ContactAcceptanceStore.sharedSecureStore();
            case 5:
                return ContactAcceptanceStore.signPublicKeyBytes();
            case 6:
                return ContactAcceptanceStore.nowSeconds();
            case 7:
                return ContactAcceptanceStore.isWriteAccepted();
            // Indices 8 to 11 supply the DelegationResignDeps inputs: session, key readiness, key
            // version and current time.
            case 8:
                return DelegationResignDeps.currentSession();
            case 9:
                return DelegationResignDeps.isKeyReady();
            case 10:
                return DelegationResignDeps.keyVersion();
            case 11:
                return DelegationResignDeps.nowMillis();
            case 12:
                return E2EEEnvelope.allowObservePeers();
            case 13:
                return GroupRosterCoordinator.Hooks.nowSeconds();
            case 14:
                return ((GroupRosterCoordinator.Signing.Companion) null).ownPublicKey();
            case 15:
                return ((GroupRosterCoordinator.Signing.Companion) null).randomNonce();
            case 16:
                return IdentityKeyDeps.currentSession();
            case 17:
                return IdentityKeyViewsKt.retryIdentityKeyStart();
            case 18:
                return IdentityKeyViewsKt.emptyVerificationAction();
            case 19:
                return IdentityKeyViewsKt.dismissAutoResetNoticeAction();
            case 20:
                return JoinVerificationKt.currentSession();
            case 21:
                return ((KeyShareRefusalLedger.Companion) null).defaultPreferences();
            case 22:
                return KeyShareVM.isConnected();
            // Indices 22 to 24 back KeyShareVM with connectivity, the current session and elapsed
            // time.
            case 23:
                return KeyShareVM.currentSession();
            case 24:
                return KeyShareVM.elapsedRealtime();
            case 25:
                return NearbyHandshake.startHandshake();
            case 26:
                return NearbyIo.sharedHandler();
            case 27:
                return NearbyLinkRouter.sharedRouter();
            case 28:
                return OwnKeyAutoResetLedger.cachedStore();
            // Index 29, plus any index above 28 or below 0, returns the own key history store.
            default:
                return OwnKeyHistoryStore.boundStore();
        }
    }
}
