/*
 * Two-argument callback with no captured state, so kind alone picks the target. The pair is cast
 * to a session and Long, a Sodium box and bytes, a Long and roster checkpoint, or a share request
 * and Long.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;

public final class PairAction implements l4.e_2 {
    public final int kind;

    public PairAction(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return DelegationResignDeps.lookupHistoricKey((AuthSession) obj, (Long) obj2);
            case 1:
                return E2EEEnvelope.openDelegateBoxBytes((SodiumBox) obj, (byte[]) obj2);
            case 2:
                return GroupRosterCoordinator.Hooks.noOpBaseline((Long) obj, (GroupRosterCheckpoint) obj2);
            default:
                return KeyShareVM.shareWithWeb((KeyShareRequest) obj, (Long) obj2);
        }
    }
}
