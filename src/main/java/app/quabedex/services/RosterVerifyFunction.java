/*
 * Three-argument function that builds a group roster page reader from a login, an identity public
 * key and a no-argument callback.
 */
package app.quabedex.services;

import app.quabedex.security.IdentityPublicKey;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class RosterVerifyFunction implements Function3 {
    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        return GroupRosterPageReads.createReader((GroupRosterLogin) p0, (IdentityPublicKey) p1, (Function0) p2);
    }
}
