/*
 * Exposes two unrelated three-argument operations as stateless Kotlin functions. Index 0 checks a
 * signature from message, signature and public key arrays given in that order. Any other index
 * tells the roster coordinator that a roster was applied, passing a Long, a checkpoint and the
 * roster.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function3;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class TriArgDispatcher implements Function3 {
    public final int caseIndex;

    public TriArgDispatcher(int i) {
        this.caseIndex = i;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.caseIndex) {
            case 0:
                byte[] message = (byte[]) obj;
                // Order matters. Because all three arguments are byte[], swapping message and
                // signature still passes the casts, and only the verifier sees the mix-up.
                byte[] signature = (byte[]) obj2;
                byte[] publicKey = (byte[]) obj3;
                return DelegationResignDeps.verifySignature(message, signature, publicKey);
            default:
                GroupRosterCheckpoint group = (GroupRosterCheckpoint) obj2;
                GroupRoster roster = (GroupRoster) obj3;
                return GroupRosterCoordinator.Hooks.onRosterApplied((Long) obj, group, roster);
        }
    }
}
