/*
 * Fixes a cell, a trusted flag and an alias so beginRefreshStep can be run through BinaryFunction;
 * no public key is carried.
 */
package app.quabedex.security

import callbacks.BinaryFunction

/** Passes its captured values and both arguments on to [ContactKeyTrustStore.beginRefreshStep]. */
class FlaggedKeyTrustCallback(
    val cell: kotlin.jvm.internal.u_2,
    val trusted: Boolean,
    val alias: String,
) : BinaryFunction<String, Long?, Boolean> {
    /**
     * A null p2 is forwarded unchanged.
     */
    override operator fun invoke(
        p1: String,
        p2: Long?,
    ): Boolean = ContactKeyTrustStore.beginRefreshStep(cell, trusted, alias, p1, p2)
}
