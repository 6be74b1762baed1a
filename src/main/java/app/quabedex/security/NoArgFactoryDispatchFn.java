/*
 * Selects one of thirty parameterless static calls by the kind fixed at construction and returns
 * the callee's result unchanged. No other state is captured, so instances with equal kind are
 * interchangeable and every invoke repeats the call.
 */
package app.quabedex.security;

/** No-argument function whose target call is chosen by {@code kind}. */
public final class NoArgFactoryDispatchFn implements m4.a_2 {
    /**
     * Cases run from 0 to 28. Kind 29 and any other value outside that range return
     * NearbyIo.getSharedHandler, so a mistyped kind does not fail but lands in that branch.
     */
    public final int kind;

    public NoArgFactoryDispatchFn(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return E2EEEnvelope$observePeers$3.allowsCommunication();
            }
            case 1: {
                return IdentityKeyViewsKt$IdentityOwnKeyCard$1.startRetryAction();
            }
            case 2: {
                return CommunicationVerification.getNames();
            }
            case 3: {
                return ContactAcceptance.sharedAcceptance();
            }
            case 4: {
                return ContactAcceptanceStore.sharedStore();
            }
            case 5: {
                return ContactAcceptanceStore.defaultStore();
            }
            case 6: {
                // Cases 4 to 8 all go to ContactAcceptanceStore, but through five separate
                // methods. Renumbering any of them changes which store call a caller gets.
                return ContactAcceptanceStore.loadAll();
            }
            case 7: {
                return ContactAcceptanceStore.clearAll();
            }
            case 8: {
                return ContactAcceptanceStore.pendingCount();
            }
            case 9: {
                return DelegationResignDeps.sharedDeps();
            }
            case 10: {
                return DelegationResignDeps.defaultClock();
            }
            case 11: {
                return DelegationResignDeps.currentKey();
            }
            case 12: {
                return DelegationResignDeps.currentDeps();
            }
            case 13: {
                // Cases 13 and 22 both reach a method named alwaysTrue, but on different classes:
                // E2EEEnvelope and JoinedSessionFlowKt.
                return E2EEEnvelope.alwaysTrue();
            }
            case 14: {
                return GroupRosterCoordinator.Hooks.defaultHooks();
            }
            case 15: {
                // Cases 15 and 16 share GroupRosterCoordinator.Signing.Companion and pick
                // defaultSigner or defaultVerifier.
                return GroupRosterCoordinator.Signing.Companion.defaultSigner();
            }
            case 16: {
                return GroupRosterCoordinator.Signing.Companion.defaultVerifier();
            }
            case 17: {
                return IdentityKeyDeps.defaultDeps();
            }
            case 18: {
                return IdentityKeyViewsKt.startIdentityRetry();
            }
            case 19: {
                return IdentityKeyViewsKt.noOpAction();
            }
            case 20: {
                return IdentityKeyViewsKt.dismissAutoResetNoticeAction();
            }
            case 21: {
                return JoinVerificationKt.defaultVerification();
            }
            case 22: {
                return JoinedSessionFlowKt.alwaysTrue();
            }
            case 23: {
                return KeyShareRefusalLedger.Companion.sharedPreferences();
            }
            case 24: {
                return KeyShareVM.defaultRequest();
            }
            case 25: {
                return KeyShareVM.defaultPolicy();
            }
            case 26: {
                return KeyShareVM.defaultLedger();
            }
            case 27: {
                // Returns whatever NearbyHandshake.currentElapsedRealtime gives at the moment of
                // each invoke, and no value is kept between calls.
                return NearbyHandshake.currentElapsedRealtime();
            }
            case 28: {
                return NearbyIdentityHandshake.isAlwaysAllowed();
            }
            default: {
                return NearbyIo.getSharedHandler();
            }
        }
    }
}
