/*
 * Submits the feedback form held in FeedbackViewModel as a new ticket through API.createTix. On
 * success it selects the new ticket and reports it as created, resets the form, and launches a
 * list reload in the view model's scope. On error it logs the result code and puts a localized
 * failure message in pendingItem. The refreshing and started flags are cleared in finally,
 * whatever the outcome.
 */
package app.quabedex.contacts

import androidx.lifecycle.viewModelScope
import app.quabedex.models.CreateTixResp
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.LogLevel
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.ui.localized
import kotlinx.coroutines.launch

internal class FeedbackSubmitRoutine(
    private val feedbackModel: FeedbackViewModel,
) {
    suspend fun run() {
        val started = feedbackModel.started
        val errorMessage = feedbackModel.errorMessage
        val groupName = feedbackModel.groupName
        val description = feedbackModel.description
        val pendingItem = feedbackModel.pendingItem
        val refreshing = feedbackModel.refreshing
        val exporting = feedbackModel.exporting

        refreshing.value = true
        pendingItem.value = null
        try {
            when (val result = API.createTix(errorMessage.value, groupName.value, description.value)) {
                is ApiResult.Success -> {
                    // A Success whose data is not a CreateTixResp throws here; finally still
                    // clears both flags.
                    val uuid = (result.data as CreateTixResp).uuid
                    feedbackModel.log(LogLevel.SUCCESS, "Feedback created: $uuid")
                    feedbackModel.selectedItem.value = uuid
                    feedbackModel.unreadProvider().created(uuid)
                    exporting.value = true
                    // Form fields return to their defaults: errorMessage to "bug", groupName and
                    // description to empty.
                    errorMessage.value = "bug"
                    groupName.value = ""
                    description.value = ""
                    // The reload is launched rather than awaited, so run returns and clears
                    // refreshing before the refreshed list arrives.
                    feedbackModel.viewModelScope.launch { FeedbackReloadRoutine(feedbackModel).run() }
                }
                is ApiResult.Error -> {
                    feedbackModel.log(
                        LogLevel.ERROR,
                        LogPrivacyFormatter.apiResultError("Feedback submission failed", result.code),
                    )
                    pendingItem.value = "Failed to submit feedback".localized
                }
            }
        } finally {
            refreshing.value = false
            started.set(false)
        }
    }
}
