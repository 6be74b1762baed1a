/*
 * Sends a confirm or cancel reply for a pending page, with the current draft as optional edited
 * text, and reports the outcome through the caller's callbacks and state holders. On success it
 * runs onAccepted, shows a banner and runs onCompleted. On failure it stores a mapped error. Both
 * outcomes end with onFinished and then clear the pending flag.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.error.ErrorMapper
import app.error.UiError
import app.quabedex.models.Page
import app.quabedex.models.PageAction
import app.quabedex.services.ApiResult
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.PageReplyTarget

internal suspend fun pendingPageActionJob(
    page: Page,
    action: PageAction,
    sendReply: suspend (PageReplyTarget, PageAction, String?) -> ApiResult<*>,
    onAccepted: (Int) -> Unit,
    confirmMessage: String,
    cancelMessage: String,
    onCompleted: (Int) -> Unit,
    onFinished: suspend () -> Unit,
    draftState: MutableState<String>,
    errorState: MutableState<UiError?>,
    pendingState: MutableState<Boolean>
) {
    val draft = draftState.value
    // An empty draft is sent as null, not "", so an untouched draft carries no edited text in the
    // log or the reply.
    val editedText = draft.takeIf { it.isNotEmpty() }
    Logger.info(LogPrivacyFormatter.pageResponse(page.id, action.value, editedText), "PendingPageOverlay")
    when (val result = sendReply(PageReplyTarget.of(page), action, editedText)) {
        is ApiResult.Success -> {
            // onAccepted runs before the banner and onCompleted runs after it, each with the page
            // id. Only CONFIRM gets a success banner; any other action shows cancelMessage as
            // info.
            onAccepted(page.id)
            if (action == PageAction.CONFIRM) MessageBanner.showSuccess(confirmMessage) else MessageBanner.showInfo(cancelMessage)
            onCompleted(page.id)
        }
        is ApiResult.Error -> {
            // On failure no callback or banner runs; the result code goes through ErrorMapper and
            // is stored for the UI.
            errorState.value = ErrorMapper.uiErrorForCode(2, result.code)
        }
    }
    // Runs on both outcomes. pendingState clears only after onFinished returns, and not at all if
    // sendReply or onFinished throws.
    onFinished()
    pendingState.value = false
}
