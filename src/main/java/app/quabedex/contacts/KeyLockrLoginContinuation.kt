/*
 * Starts a KeyLockr login. When the reply is usable, it stores the flow id as the poll token and
 * sends the deeplink on the view model's event channel. Ticket, generation and isStillCurrent
 * checks discard results from an attempt that a newer one has replaced.
 */
package app.quabedex.contacts

import app.feedback.AppContextHolder
import app.feedback.isSsoReturnUrl
import app.feedback.localize
import app.quabedex.services.ApiResult
import app.quabedex.services.LoginTicket
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive

internal suspend fun keyLockrLoginContinuation(
    viewModel: AuthViewModel,
    ticket: LoginTicket,
    expectedGeneration: Int,
    isStillCurrent: () -> Boolean,
) {
    try {
        viewModel.busy.value = true
        viewModel.errorState.value = null
        when (val result = viewModel.loginClient.start()) {
            is ApiResult.Success -> {
                if (viewModel.resetIfStale(ticket)) return
                // All three must hold (generation unchanged, caller still current, coroutine
                // active); otherwise it returns without touching the token or error state.
                if (expectedGeneration != viewModel.pollGeneration || !isStillCurrent() || !coroutineContext.isActive) return
                val flowId = result.data.flow_id
                val deeplink = result.data.deeplink
                // The reply is rejected unless login_proto is 2, the flow id is non-blank and the
                // deeplink passes isSsoReturnUrl; rejection also clears any poll token.
                if (
                    result.data.login_proto != 2 ||
                    flowId.isNullOrBlank() ||
                    !isSsoReturnUrl(deeplink)
                ) {
                    viewModel.pollToken = null
                    val app = AppContextHolder.get()
                    viewModel.errorState.value = app?.localize("Failed to start KeyLockr login") ?: "Failed to start KeyLockr login"
                    return
                }
                viewModel.pollToken = flowId
                viewModel.eventChannel.send(deeplink)
            }
            is ApiResult.Error -> {
                if (viewModel.resetIfStale(ticket)) return
                // The failure message is only shown if this attempt is still the current one.
                if (expectedGeneration == viewModel.pollGeneration && isStillCurrent()) {
                    val app = AppContextHolder.get()
                    viewModel.errorState.value = app?.localize("Failed to start KeyLockr login") ?: "Failed to start KeyLockr login"
                }
            }
        }
    } finally {
        // Runs on every return path, but only clears busy when the generation is unchanged, so a
        // newer attempt's busy flag stays set.
        if (expectedGeneration == viewModel.pollGeneration) {
            viewModel.busy.value = false
        }
    }
}
