/*
 * Sends a comment for a ticket through the owner's sink while the owner's deleting flag is raised.
 * On success it may clear the input and reload the ticket; on error it logs and may show a
 * localized message.
 */
package app.quabedex.contacts

import app.feedback.AppContextHolder
import app.error.StringResources
import app.quabedex.services.ApiResult
import app.quabedex.services.LogLevel
import app.quabedex.services.LogPrivacyFormatter

internal suspend inline fun addComment(
    owner: FeedbackViewModel,
    ticketId: String,
    text: String,
    draftText: String
) {
    val deleting = owner.deleting
    val contactInfo = owner.contactInfo
    deleting.value = true
    try {
        when (val apiResult = owner.sink(ticketId, text)) {
            is ApiResult.Success<*> -> {
                owner.log(LogLevel.SUCCESS, "Comment added")
                // Clear the input only if it still holds the text that was sent.
                if (owner.lastQuery == ticketId && contactInfo.value == draftText) {
                    contactInfo.value = ""
                }
                // The reload runs only if the same ticket is still being viewed, so a late result
                // cannot load feedback over another ticket.
                if (owner.query == ticketId) owner.loadFeedback(ticketId)
            }
            is ApiResult.Error -> {
                owner.log(LogLevel.ERROR, LogPrivacyFormatter.apiResultError("Comment creation failed", apiResult.code))
                // The error text is shown only for the ticket still being viewed.
                if (owner.query == ticketId) {
                    owner.pendingItem.value = AppContextHolder.context?.let {
                        StringResources.localize(it, "Failed to add comment")
                    } ?: "Failed to add comment"
                }
            }
        }
    } finally {
        // Runs in finally, so the flag drops even if the sink throws or the coroutine is
        // cancelled.
        deleting.value = false
        owner.initialized.set(false)
    }
}
