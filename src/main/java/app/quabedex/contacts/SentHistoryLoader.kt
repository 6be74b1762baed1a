/*
 * Fetches the first page of sent history through the view model's rosterRefresh and passes the
 * retention-filtered result to the pages state.
 */
package app.quabedex.contacts

import app.quabedex.models.Page
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.HistoryRetentionSync
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.keptAfterRetention

/**
 * Loads the latest sent pages, keeps only those inside the retention window
 * and publishes them, raising the loading flag while the request runs.
 */
class SentHistoryLoader(private val viewModel: PagesViewModel) {

    suspend fun load() {
        viewModel.isLoading.value = true
        // Only the newest 20 sent entries are requested, starting at offset 0.
        val result = (viewModel.rosterRefresh).load { API.pageHistory("sent", limit = 20, offset = 0) }
        if (result == null) return

        when (result) {
            is ApiResult.Success -> {
                val rawPages = result.data.pages
                val parsed = mutableListOf<Page>()
                for (p in rawPages) {
                    // Entries are parsed one by one in the order received, so the server's order
                    // is kept.
                    parsed.add(Page.fromJson(p))
                }
                // The retention cutoff is read from HistoryRetentionSync at the moment the
                // response is handled.
                val visible = keptAfterRetention(parsed, HistoryRetentionSync.cutoff.value)
                viewModel.pagesState.setPages(visible)
            }
            is ApiResult.Error -> {
                // On error, the pages already published are left unchanged.
                Logger.error(LogPrivacyFormatter.apiResultError("Sent history load failed", result.code), "PagesVM")
            }
        }
        viewModel.isLoading.value = false
    }
}
