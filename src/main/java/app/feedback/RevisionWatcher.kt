/*
 * Suspends while collecting the shared revision flow, calling onRevision once per revision and
 * ignoring its value.
 */
package app.feedback

import app.quabedex.services.PageResponseUpdates

/**
 * Hands every page-response revision from [PageResponseUpdates.shared] to [state].
 */
class RevisionWatcher(private val state: AppScaffoldState) {
    suspend fun run() {
        PageResponseUpdates.shared.revision.collect { state.onRevision() }
    }
}
