/*
 * Purges local history before a cutoff (the Kotlin form of the decompiled RetentionPurger.java).
 */
package app.quabedex.services

interface RetentionPurger {
    suspend fun purge(scope: RetentionScope, cutoff: Long, trustedNow: Long?)
}
