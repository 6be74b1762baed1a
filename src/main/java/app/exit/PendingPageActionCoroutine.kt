/*
 * Runs one response to a pending page and reports the outcome. It reads the optional note from
 * inputState, logs the request through the privacy formatter and sends it with requestAction. On
 * success it calls onSuccess, shows a toast and then calls onComplete with the page id. On an
 * error result it shows the error text. Either way, afterComplete runs and busyState is then reset
 * to false.
 */
package app.exit

import androidx.compose.runtime.MutableState
import app.quabedex.models.Page
import app.quabedex.models.PageAction
import app.quabedex.services.ApiResult
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger

class PendingPageActionCoroutine(
    private val page: Page,
    private val action: PageAction,
    private val requestAction: suspend (Int, PageAction, String?) -> ApiResult<*>,
    private val onSuccess: (Int) -> Unit,
    private val successKey: String,
    private val message: String,
    private val onComplete: (Int) -> Unit,
    private val afterComplete: suspend () -> Unit,
    private val inputState: MutableState<String>,
    private val busyState: MutableState<Boolean>,
) {
    suspend fun run() {
        // An empty input becomes null, so no note is sent. This local shadows the message
        // property, which is why this.message is used later.
        val message = inputState.value.ifEmpty { null }
        Logger.info(
            LogPrivacyFormatter.pageResponse(
                page.id,
                action.value,
                message,
            ),
            "PendingPageOverlay",
        )
        when (val result = requestAction.invoke(page.id, action, message)) {
            is ApiResult.Success -> {
                onSuccess.invoke(page.id)
                // CONFIRM shows the keyed success toast, while every other action shows the
                // constructor's message.
                if (action == PageAction.CONFIRM) {
                    ToastController.show(successKey, PageStatus2.SUCCESS)
                } else {
                    ToastController.showInfo(this.message)
                }
                onComplete.invoke(page.id)
            }
            is ApiResult.Error -> {
                ToastController.showDanger(result.message)
            }
        }
        // This step is reached after either result branch, but not if requestAction throws.
        afterComplete.invoke()
        busyState.value = false
    }
}
