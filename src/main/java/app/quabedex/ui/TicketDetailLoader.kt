package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.services.TixOpenRequest
import app.feedback.AppContextHolder
import app.error.StringResources.localize
import app.quabedex.contacts.FeedbackViewModel

/**
 * Reloads the ticket list. If a [request] is given, the requested ticket is selected when it is
 * listed; otherwise the selection is cleared and an error message is posted.
 *
 * @param repository Source of the ticket list and target of the error message.
 * @param selectedUuid Holds the uuid of the selected ticket.
 * @param loadingState Loading flag, reset for a request.
 */
suspend fun ticketDetailLoader(
  request: TixOpenRequest?,
  repository: FeedbackViewModel,
  selectedUuid: MutableState<String?>,
  loadingState: MutableState<Boolean>
) {
    // With a request, the previous selection and loading flag are reset before the fetch.
    if (request != null) {
      selectedUuid.value = null
      loadingState.value = false
    }
    val items = repository.fetchFeedbackList()
    // Without a request, the list is only refreshed and no selection changes.
    request ?: return

    // A null list takes the same error path as an unlisted uuid.
    if (items != null) {
      val isKnown = items.any { it.uuid == request.uuid }
      if (isKnown) {
        loadingState.value = false
        selectedUuid.value = request.uuid
        return
      }
    }

    selectedUuid.value = null
    val context = AppContextHolder.context
    // Without a context, the untranslated text is posted.
    val msg = context?.let { ctx -> localize(ctx, "Failed to load ticket details") }
      ?: "Failed to load ticket details"
    repository.pendingItem.value = msg
}
