/*
 * Starts a KeyLockr login for a LoginViewModel and turns the client's result into either a pending
 * SSO hand-off or an error state. The busy flag is raised and the old error cleared before the
 * call. A success with login_proto 2, a non-blank flow_id and an SSO return URL stores the flow id
 * and sends the deeplink through contextCapture. Any other success becomes a retryable local
 * error, and an ApiResult.Error is mapped by ErrorMapper. Results are dropped when the ticket is
 * stale, when requestToken no longer matches requestCounter, or when the view is not current.
 */
package app.quabedex.contacts

import app.error.AppContextHolder
import app.error.ErrorClass
import app.error.ErrorMapper
import app.error.ErrorSource
import app.error.HapticsManager
import app.error.StringResources
import app.error.UiError
import app.quabedex.services.ApiResult
import app.quabedex.services.LoginTicket
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive

suspend fun keyLockrLogin(
    viewModel: LoginViewModel,
    requestTicket: LoginTicket,
    requestToken: Int,
    isCurrentView: () -> Boolean
) {
    viewModel._isBusyState.value = true
    viewModel.errorState.value = null
    // The try/finally lowers the busy flag on every exit, including the early returns below and an
    // exception thrown by start().
    try {
        when (val result = viewModel.keyLockrLoginClient.start()) {
            is ApiResult.Success -> {
                // A stale ticket ends the call without touching pendingLoginId or errorState, so
                // no error is shown for it.
                if (viewModel.isTicketStale(requestTicket)) {
                    return
                }
                // On success, a result is applied only if this call's token still equals
                // requestCounter, the view is current and the coroutine is active; otherwise it is
                // dropped with no error.
                if (requestToken == viewModel.requestCounter &&
                    isCurrentView() &&
                    coroutineContext.isActive
                ) {
                    val flowId = result.data.flow_id
                    val returnUrl = result.data.deeplink
                    // All three checks must pass; for example, login_proto 1 or a blank flow_id
                    // falls through to the unavailable error below.
                    if (result.data.login_proto == 2 &&
                        !flowId.isBlank() &&
                        HapticsManager.isSsoReturnUrl(returnUrl)
                    ) {
                        // The flow id is stored before the deeplink is sent, so whatever handles
                        // the URL can already read it.
                        viewModel.pendingLoginId = flowId
                        viewModel.contextCapture.send(returnUrl)
                        return
                    }

                    // Clearing pendingLoginId keeps a flow id from an earlier attempt from
                    // lingering after this failure.
                    viewModel.pendingLoginId = null
                    // The localized text is used when an app context exists; otherwise the English
                    // literal is used.
                    val unavailableText = AppContextHolder.context?.let {
                        StringResources.localize(it, "Failed to start KeyLockr login")
                    } ?: "Failed to start KeyLockr login"
                    viewModel.errorState.value = AuthEffect(
                        UiError(
                            code = "kl_login_unavailable",
                            cls = ErrorClass.RETRYABLE,
                            text = unavailableText,
                            origin = ErrorSource.LOCAL
                        ),
                        AuthAction.START_KEYLOCKR,
                        redirect = AuthEffect.KEYLOCKR_REDIRECT
                    )
                }
            }
            is ApiResult.Error -> {
                if (viewModel.isTicketStale(requestTicket)) {
                    return
                }
                // Unlike the success path, this branch does not check coroutineContext.isActive.
                if (requestToken == viewModel.requestCounter && isCurrentView()) {
                    // The mapped error keeps its own class and text; copy only replaces redirect
                    // so the retry goes back through KeyLockr.
                    viewModel.errorState.value = ErrorMapper.resolveError(
                        result.code,
                        AuthAction.START_KEYLOCKR
                    ).copy(redirect = AuthEffect.KEYLOCKR_REDIRECT)
                }
            }
        }
    } finally {
        // Only the most recent request clears the busy flag.
        if (requestToken == viewModel.requestCounter) {
            viewModel._isBusyState.value = false
        }
    }
}
