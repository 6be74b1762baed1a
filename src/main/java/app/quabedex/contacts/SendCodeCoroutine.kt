/*
 * Asks the server to send a verification code for a safe ID and maps the reply to the next login
 * step or an error. API.aliasPing is called with the busy flag raised and the old error cleared. A
 * successful reply is first reduced to a SendCodeKind, and that kind then decides the effect: it
 * either moves inputIdState to INPUT_CODE or sets a local error. An ApiResult.Error is mapped by
 * ErrorMapper with a SEND_CODE retry action.
 */
package app.quabedex.contacts

import app.error.AppContextHolder
import app.error.ErrorClass
import app.error.ErrorMapper
import app.error.ErrorSource
import app.error.StringResources
import app.error.UiError
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger

suspend fun sendCode(viewModel: LoginViewModel, safeId: String) {
    viewModel._isBusyState.value = true
    viewModel.errorState.value = null
    when (val result = API.aliasPing(safeId, true)) {
        is ApiResult.Success -> {
            val resp = result.data
            // Status "safe_id" is rejected whatever code_sent says. "existed" or "user_404" counts
            // as sent only when code_sent is exactly true, so a false or null flag gives
            // SEND_FAILED, as does any other status.
            val step = when {
                resp.status == "safe_id" -> SendCodeKind.SAFE_ID_REJECTED
                (resp.status == "existed" || resp.status == "user_404") &&
                    resp.code_sent == true -> SendCodeKind.ENTER_CODE
                else -> SendCodeKind.SEND_FAILED
            }
            when (step) {
                SendCodeKind.ENTER_CODE -> {
                    Logger.info("Verification code sent", "AuthVM")
                    // Moving to INPUT_CODE is the only outcome that leaves errorState null.
                    viewModel.inputIdState.value = AuthStep.INPUT_CODE
                }
                // A rejected safe ID is terminal with AuthAction.NONE, so no retry is offered for
                // it.
                SendCodeKind.SAFE_ID_REJECTED -> {
                    val context = AppContextHolder.context
                    val message = context?.let {
                        StringResources.localize(
                            it,
                            "Please use your phone number or email to login"
                        )
                    } ?: "Please use your phone number or email to login"
                    viewModel.errorState.value = AuthEffect(
                        UiError(code = "login_safe_id_rejected", cls = ErrorClass.TERMINAL, text = message, origin = ErrorSource.LOCAL),
                        AuthAction.NONE
                    )
                }
                // Unlike a rejection, a failed send is retryable and carries SEND_CODE, so a retry
                // sends the code again.
                SendCodeKind.SEND_FAILED -> {
                    val context = AppContextHolder.context
                    val sendFailedMessage = context?.let {
                        StringResources.localize(it, "Failed to send verification code")
                    } ?: "Failed to send verification code"
                    viewModel.errorState.value = AuthEffect(
                        UiError(
                            code = "login_send_failed",
                            cls = ErrorClass.RETRYABLE,
                            text = sendFailedMessage,
                            origin = ErrorSource.LOCAL
                        ),
                        AuthAction.SEND_CODE
                    )
                }
            }
        }
        is ApiResult.Error -> {
            // Server errors keep whatever class and text ErrorMapper gives for result.code.
            viewModel.errorState.value =
                ErrorMapper.resolveError(result.code, AuthAction.SEND_CODE)
        }
    }
    // This line runs only when the call returns normally; there is no finally around the work
    // above.
    viewModel._isBusyState.value = false
}
