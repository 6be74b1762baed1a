/*
 * Single-argument callback that holds two captured values and combines them with the invoke
 * argument. Kind selects one of six target methods and decides how first, second and the argument
 * are cast, from a delegation key lookup to a roster id resolution.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;

import java.util.Map;

public final class MultiArgAction implements l4.c_2 {
    public final Object first;
    public final Object second;

    public MultiArgAction(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        Object second = this.second;
        switch (kind) {
            case 0:
                // Unboxing to a primitive long throws NullPointerException on a null argument and
                // ClassCastException if the argument is not a Long.
                long longValue = (Long) arg;
                return DelegationResignController.lookupDelegationKey((DelegationResignController) this.first, (AuthSession) second, longValue);
            case 1:
                return GroupRosterPageEnvelope.openWithKey((l4.e_2) this.first, (IdentityPublicKey) second, (SodiumBox) arg);
            case 2:
                return KeyShareCardKt.describeChoiceSemantics((String) this.first, (String) second, (T0.B_2) arg);
            case 3:
                return NearbyAccessNoticeKt.requestRow((NearbyAccessRequest) this.first, (NearbyAccessRequest[]) second, (V.C_2) arg);
            case 4:
                return NearbyIdentityHandshake.answerFor((l4.c_2) this.first, (AuthSession) second, (String) arg);
            // Every kind above 4, and any negative kind, resolves a roster id from the two maps.
            default:
                return RosterNames.resolveId((Map) this.first, (Map) second, (String) arg);
        }
    }

    public final int kind;
}
