package app.quabedex.contacts

import app.quabedex.services.HistoryRetentionSync

class HistoryRetentionJob(
    private val viewModel: PagesViewModel
) {
    suspend operator fun invoke() {
        // Suspends while collecting the cutoff flow; variant 0 marks this collector.
        HistoryRetentionSync.cutoff.collect(RetentionCollector(owner = viewModel, variant = 0))
    }
}
