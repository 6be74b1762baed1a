/*
 * Stateless three-argument callback that casts its inputs to a roster login, an identity public
 * key and a zero-argument callback, then returns whatever readsFor returns. Arguments of the wrong
 * type fail with ClassCastException.
 */
package app.quabedex.services;

import app.quabedex.security.IdentityPublicKey;

/**
 * Three-argument callback forwarding to
 * {@link GroupRosterPageReads#readsFor(GroupRosterLogin, IdentityPublicKey, l4.a_2)}.
 */
public final class RosterPageReadsAdapter implements l4.f_2 {
    public RosterPageReadsAdapter() {
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        return GroupRosterPageReads.readsFor((GroupRosterLogin) p0, (IdentityPublicKey) p1, (l4.a_2) p2);
    }
}
