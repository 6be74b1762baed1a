/*
 * Feeds every history retention cutoff value into a RetentionCollector for the view model, using
 * variant 0.
 */
package app.quabedex.contacts

import app.quabedex.services.HistoryRetentionSync
import kotlinx.coroutines.CoroutineScope

class HistoryRetentionJob(
    private val viewModel: PagesViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        HistoryRetentionSync.cutoff.collect(RetentionCollector(owner = viewModel, variant = 0))
    }
}
