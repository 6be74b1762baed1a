/*
 * Loads one ticket's detail while the submitting flag is raised, first clearing any previous
 * error. On success it stores the ticket and hands it to the unread tracker along with the
 * revision read before the request. On failure it logs the error code and sets a localized
 * message.
 */
package app.quabedex.contacts

import app.feedback.AppContextHolder
import app.error.StringResources
import app.quabedex.models.TixDetailResp
import app.quabedex.services.ApiResult
import app.quabedex.services.LogLevel
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.TixUnread
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal suspend inline fun loadTicketDetail(owner: FeedbackViewModel, ticketId: String) {
    owner.submitting.value = true
    owner.pendingItem.value = null
    // Unread revision taken before the request, handed to observe once the ticket arrives.
    val cookieValue = (owner.unreadProvider() as TixUnread).revision(ticketId)
    when (val apiResult = owner.feedbackSource(ticketId)) {
        is ApiResult.Success<*> -> {
            // Throws CancellationException if the coroutine was cancelled during the request, so a
            // stale ticket is never stored or observed.
            currentCoroutineContext().ensureActive()
            // The cast assumes the source returns a TixDetailResp on success.
            val ticket = (apiResult.data as TixDetailResp).ticket
            owner.selectedGroup.value = ticket
            (owner.unreadProvider() as TixUnread).observe(ticket, cookieValue)
            owner.log(LogLevel.SUCCESS, LogPrivacyFormatter.feedbackDetail(ticketId))
        }
        is ApiResult.Error -> {
            owner.log(LogLevel.ERROR, LogPrivacyFormatter.apiResultError("Feedback detail load failed", apiResult.code))
            // Falls back to the English literal when no context is held.
            owner.pendingItem.value = AppContextHolder.context?.let {
                StringResources.localize(it, "Failed to load ticket details")
            } ?: "Failed to load ticket details"
        }
    }
    // Reached only when neither branch throws.
    owner.submitting.value = false
}
