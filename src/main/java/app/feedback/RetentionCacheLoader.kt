/*
 * Collects the retention sync cache into a RetentionCollector bound to the given view model.
 */
package app.feedback

import collectors.RetentionCollector

class RetentionCacheLoader(
    private val viewModel: HistoryRetentionViewModel
) {
    suspend fun load() {
        viewModel.sync.cache.collect(RetentionCollector(3, viewModel))
    }
}
