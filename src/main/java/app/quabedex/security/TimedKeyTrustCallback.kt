/*
 * Fixes the expiry value, alias, public key and holder when built, so completeRefreshStep can be
 * run by code that supplies only a string and an optional Long.
 */
package app.quabedex.security

import callbacks.BinaryFunction

/** Passes its captured values and both arguments on to [ContactKeyTrustStore.completeRefreshStep]. */
class TimedKeyTrustCallback(
    val expiry: Long,
    val alias: String,
    val publicKey: IdentityPublicKey,
    val holder: kotlin.jvm.internal.r_2,
) : BinaryFunction<String, Long?, Boolean> {
    /**
     * Arguments go in constructor order, followed by p1 and p2, and the result is returned as is.
     */
    override operator fun invoke(
        p1: String,
        p2: Long?,
    ): Boolean = ContactKeyTrustStore.completeRefreshStep(expiry, alias, publicKey, holder, p1, p2)
}
