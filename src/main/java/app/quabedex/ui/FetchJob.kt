/*
 * Suspends while the given syncer runs recheck, returning once it completes.
 */
package app.quabedex.ui

import app.quabedex.contacts.GroupTrustSyncer

suspend fun fetchJob(syncer: GroupTrustSyncer): Unit {
    return syncer.recheck()
}
