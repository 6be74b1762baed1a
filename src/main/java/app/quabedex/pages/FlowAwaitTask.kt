/*
 * Suspends the caller until syncWhenReady on the given roster sync returns.
 */
package app.quabedex.pages

import app.feedback.GroupRosterSync

internal suspend fun awaitFlow(flow: GroupRosterSync) {
    flow.syncWhenReady()
}
