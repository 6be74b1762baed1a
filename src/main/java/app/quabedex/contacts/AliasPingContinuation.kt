/*
 * Sends a verification code for a login alias and turns the server reply into view-model state:
 * the busy flag, an error message, or a move to the code-entry step. A successful reply is sorted
 * into one of three outcomes, while a failed call shows the server's own message.
 */
package app.quabedex.contacts

import app.feedback.AppContextHolder
import app.feedback.localize
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger

internal suspend fun aliasPingContinuation(
    viewModel: AuthViewModel,
    alias: String,
) {
    // Clearing the old error first means an earlier failure message does not linger next to a new
    // attempt.
    viewModel.busy.value = true
    viewModel.errorState.value = null
    when (val result = API.aliasPing(alias, true)) {
        is ApiResult.Success -> {
            val data = result.data
            // A code only counts as sent for known aliases that report it was actually sent.
            val outcome = when {
                // "safe_id" is checked first, so it wins even when code_sent is true; for example,
                // status "existed" with code_sent null falls through to SEND_FAILED.
                data.status == "safe_id" -> AliasPingOutcome.SAFE_ID_REJECTED
                (data.status == "existed" || data.status == "user_404") && data.code_sent == true ->
                    AliasPingOutcome.ENTER_CODE
                else -> AliasPingOutcome.SEND_FAILED
            }
            when (outcome) {
                AliasPingOutcome.ENTER_CODE -> {
                    Logger.info("Verification code sent", "AuthVM")
                    viewModel.stepState.value = LoginStep.INPUT_CODE
                }
                AliasPingOutcome.SAFE_ID_REJECTED -> {
                    val app = AppContextHolder.get()
                    // With no app context available, the untranslated English text is shown
                    // instead.
                    viewModel.errorState.value = app?.localize("Please use your phone number or email to login")
                        ?: "Please use your phone number or email to login"
                }
                AliasPingOutcome.SEND_FAILED -> {
                    val app = AppContextHolder.get()
                    viewModel.errorState.value = app?.localize("Failed to send verification code") ?: "Failed to send verification code"
                }
            }
        }
        is ApiResult.Error -> {
            viewModel.errorState.value = result.message
        }
    }
    // Busy is cleared after both the success and the error branch.
    viewModel.busy.value = false
}
