/*
 * Feeds each page-response revision into a RetentionCollector for the view model with variant 1,
 * where HistoryRetentionJob uses 0.
 */
package app.quabedex.contacts

import app.quabedex.services.PageResponseUpdates
import kotlinx.coroutines.CoroutineScope

class RevisionSyncJob(
    private val viewModel: PagesViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PageResponseUpdates.shared.revision.collect(RetentionCollector(owner = viewModel, variant = 1))
    }
}
