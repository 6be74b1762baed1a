/*
 * Reloads the feedback list by delegating to fetchFeedbackList on the given FeedbackViewModel.
 */
package app.quabedex.contacts

internal class FeedbackReloadRoutine(
    private val feedbackModel: FeedbackViewModel,
) {
    suspend fun run() = feedbackModel.fetchFeedbackList()
}
