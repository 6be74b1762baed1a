/*
 * Loads the first 20 received history pages through the view model's refresh request and publishes
 * those kept after retention. The loading flag is raised before the request and lowered after a
 * success or error.
 */
package app.quabedex.contacts

import app.quabedex.models.Page
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.HistoryRetentionSync
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.keptAfterRetention
import kotlinx.coroutines.CoroutineScope

class ReceivedHistoryLoader(private val viewModel: PagesViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val isLoading = viewModel.isLoadingFlow
        isLoading.value = true
        val await = viewModel.userPagesRefreshRequest.load {
            API.pageHistory("received", null, null, 20, 0)
        }
        // A null result returns at once, so nothing below runs and isLoadingFlow is not reset
        // here.
        if (await == null) {
            return
        }
        if (await is ApiResult.Success) {
            // The current retention cutoff filters the parsed pages before they replace the list.
            // On error the existing pages stay and only a log line is written.
            val purge = await.data.pages.map { Page.fromJson(it) }.keptAfterRetention(
                HistoryRetentionSync.cutoff.value.toLong()
            )
            viewModel.userPagesFlow.value = purge
        } else if (await is ApiResult.Error) {
            Logger.error(
                LogPrivacyFormatter.apiResultError("Received history load failed", await.code),
                "PagesVM"
            )
        }
        isLoading.value = false
    }
}
