package app.quabedex.contacts

import app.quabedex.models.Page
import app.quabedex.services.ApiResult
import app.quabedex.services.HistoryRetentionSync
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.keptAfterRetention

// Reloads the Sent history and keeps only the pages inside the retention cutoff.
internal class SentHistoryRefresh(private val vm: PagesViewModel) {
    suspend fun run() {
        vm.isLoadingFlow.value = true
        // The retention cutoff is read when the result arrives, not when the refresh starts.
        vm.pagesRefreshRequest.load(SentHistoryLoad()).let { result ->
            when (result) {
                is ApiResult.Success -> result.data.pages
                    .map { Page.fromJson(it) }
                    .keptAfterRetention(HistoryRetentionSync.cutoff.value)
                    .let { vm.pages.value = it }
                is ApiResult.Error -> Logger.error(
                    LogPrivacyFormatter.apiResultError("Sent history load failed", result.code),
                    "PagesVM"
                )
                // No result: the loading flag is left as it is.
                null -> return
            }
        }
        // Reached after both success and error, so a failed load still clears the loading flag.
        vm.isLoadingFlow.value = false
    }
}
