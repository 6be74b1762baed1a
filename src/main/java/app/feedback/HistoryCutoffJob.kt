/*
 * Each invoke suspends for as long as the cutoff collection runs, so cancelling the calling
 * coroutine is what stops it.
 */
package app.feedback

import app.quabedex.services.HistoryRetentionSync

/**
 * Collects the history retention cutoff into a [RetentionCollector] for the given owner.
 */
internal class HistoryCutoffJob(private val owner: AppScaffoldState) : JobImpl {
    override suspend operator fun invoke() {
        HistoryRetentionSync.cutoff.collect(RetentionCollector(owner))
    }
}
