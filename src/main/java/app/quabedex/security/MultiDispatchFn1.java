/*
 * Bundles a branch number with two captured objects so that one invoke(Object) entry point can
 * forward to five different static calls. The constructor sets kind, first and second once. Each
 * later invoke casts those two fields and the single input to the types its branch expects, passes
 * them on unchanged and returns the callee's result.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;
import app.quabedex.services.ServerEnv;

import java.util.Map;

/** One-argument function whose target call is chosen by {@code kind}. */
public final class MultiDispatchFn1 implements m4.c_2 {
    /**
     * Any value other than 0 to 3 selects the default branch, so kind 4, 7 or -1 all reach
     * RosterNames.resolveName.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiDispatchFn1(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object invoke(Object input) {
        switch (kind) {
            case 0: {
                // Unboxing the Long means a null input throws NullPointerException here, before
                // resignAt is reached.
                long arg = ((Long) input);
                return DelegationResignController.resignAt((DelegationResignController) this.first, (AuthSession) this.second, arg);
            }
            case 1: {
                IdentityPublicKey key = (IdentityPublicKey) this.second;
                SodiumBox arg = (SodiumBox) input;
                return GroupRosterPageEnvelope.invokeOpenBox((m4.e_2) this.first, key, arg);
            }
            case 2: {
                V.C_2 arg = (V.C_2) input;
                return NearbyAccessNoticeKt.showAccessNotice((NearbyAccessRequest) this.first, (NearbyAccessRequest[]) this.second, arg);
            }
            case 3: {
                String arg = (String) input;
                return PeerKeyObserver.isAnomalousPeer((ServerEnv) this.first, (String) this.second, arg);
            }
            default: {
                Map names = (Map) this.second;
                String arg = (String) input;
                return RosterNames.resolveName((Map) this.first, names, arg);
            }
        }
    }
}
