/*
 * Switches to label.dispatcher and runs a PagePollingTask built from forceRefresh and onResult
 * there, suspending until it returns.
 */
package app.quabedex.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import shared.ContactRepository
import shared.SyncHandler

class PagePollingCollector(
    val label: ContactRepository,
    val forceRefresh: Boolean,
    val onResult: SyncHandler,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs the polling work on the repository's dispatcher
        withContext(label.dispatcher, PagePollingTask(forceRefresh, onResult))
    }
}
