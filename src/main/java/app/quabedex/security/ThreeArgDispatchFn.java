/*
 * Forwards invoke(first, second, third) to one of two static calls chosen by kind and captures no
 * state beyond kind.
 */
package app.quabedex.security;

/** Three-argument function whose target call is chosen by {@code kind}. */
public final class ThreeArgDispatchFn implements m4.f_2 {
    public final int kind;

    public ThreeArgDispatchFn(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object first, Object second, Object third) {
        switch (kind) {
            case 0: {
                // All three arguments must be byte arrays, or a ClassCastException is thrown
                // before combineBytes runs. Their order is kept exactly as given.
                return DelegationResignDeps.combineBytes((byte[]) first, (byte[]) second, (byte[]) third);
            }
            default: {
                GroupRosterCheckpoint checkpoint = (GroupRosterCheckpoint) second;
                return GroupRosterCoordinator.Hooks.buildCheckpoint((Long) first, checkpoint, (GroupRoster) third);
            }
        }
    }
}
