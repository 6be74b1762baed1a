/*
 * Lets code that expects a two-argument BinaryFunction reach observeStep by fixing the holder,
 * alias and public key when the callback is built.
 */
package app.quabedex.security

import callbacks.BinaryFunction

/** Passes its captured values and both arguments on to [ContactKeyTrustStore.observeStep]. */
class KeyTrustCallback(
    val holder: kotlin.jvm.internal.r_2,
    val alias: String,
    val publicKey: IdentityPublicKey,
) : BinaryFunction<String, Long?, Boolean> {
    /**
     * The Boolean from observeStep is returned unchanged, and a null p2 is passed through.
     */
    override operator fun invoke(
        p1: String,
        p2: Long?,
    ): Boolean = ContactKeyTrustStore.observeStep(holder, alias, publicKey, p1, p2)
}
