/*
 * Maps invoke(first, second) onto one of four static calls chosen by kind, casting both arguments
 * for each branch. Kind values other than 0, 1 and 2 reach KeyShareVM.shareRequest.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;

/** Two-argument function whose target call is chosen by {@code kind}. */
public final class TwoArgDispatchFn implements m4.e_2 {
    public final int kind;

    public TwoArgDispatchFn(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object first, Object second) {
        switch (kind) {
            case 0: {
                // The Long stays boxed and is passed on as is, so a null second argument is not
                // rejected here the way an unboxing cast would reject it.
                Long arg = (Long) second;
                return DelegationResignDeps.resignFor((AuthSession) first, arg);
            }
            case 1: {
                byte[] arg = (byte[]) second;
                return E2EEEnvelope.openDelegateBox((SodiumBox) first, arg);
            }
            case 2: {
                GroupRosterCheckpoint arg = (GroupRosterCheckpoint) second;
                return GroupRosterCoordinator.Hooks.checkpointFor((Long) first, arg);
            }
            default: {
                Long arg = (Long) second;
                return KeyShareVM.shareRequest((KeyShareRequest) first, arg);
            }
        }
    }
}
