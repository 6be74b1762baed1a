package app.quabedex.contacts

import app.quabedex.services.PageResponseUpdates

class RevisionSyncJob(
    private val viewModel: PagesViewModel
) {
    suspend operator fun invoke() {
        // Suspends while collecting revisions; variant 1 marks this collector.
        PageResponseUpdates.shared.revision.collect(RetentionCollector(owner = viewModel, variant = 1))
    }
}
