/*
 * Polls the status of a KeyLockr login flow through the view model's loginClient, retrying while
 * the status is Waiting when showLoading is set. Each attempt checks that polling is allowed and
 * the coroutine is active, makes the status call, then confirms this job still owns the flow by
 * matching requestNumber to pollGeneration and loginKey to pollToken. A Complete status logs in
 * with the ticket, and the other terminal statuses clear the flow's key state. The busy flag and
 * pollJob belong to whichever job matches pollGeneration and are released in the finally block.
 */
package app.quabedex.contacts

import app.feedback.AppContextHolder
import app.feedback.Haptics
import app.quabedex.models.User
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.LoginTicket
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Polls the KeyLockr login status. With [showLoading] set, a still-waiting status is retried
 * up to eight times, 500 ms apart; otherwise a single attempt is made.
 */
class KeyLockrPollJob(
    private val showLoading: Boolean,
    private val viewModel: AuthViewModel,
    private val requestNumber: Int,
    private val loginKey: String,
    private val ticket: LoginTicket,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the job whose requestNumber still equals pollGeneration clears busy and pollJob, so
        // an older job that ends late cannot reset state owned by a newer poll.
        fun finishIfCurrent() {
            if (requestNumber == viewModel.pollGeneration) {
                if (showLoading) viewModel.busy.value = false
                viewModel.pollJob = null
            }
        }

        if (showLoading) {
            viewModel.busy.value = true
        }
        // With showLoading set there are eight attempts and at most seven 500 ms waits between
        // them, so about 3.5 s of delay plus request time.
        val maxAttempts = if (showLoading) 8 else 1
        try {
            var attempt = 0
            while (attempt < maxAttempts) {
                // A null isPollingAllowed callback ends polling in the same way as a false answer.
                val allowed = viewModel.isPollingAllowed?.invoke() ?: return
                if (!allowed) {
                    return
                }
                if (!coroutineContext.isActive) {
                    return
                }
                val result = viewModel.loginClient.status(loginKey, viewModel.loginKeyValue)
                if (requestNumber == viewModel.pollGeneration && viewModel.shouldIgnoreSessionResult(ticket)) {
                    return
                }
                // A newer poll or a different login flow has taken over.
                if (requestNumber != viewModel.pollGeneration || viewModel.pollToken != loginKey) {
                    return
                }
                // Checked again after the suspending status call, since polling may have been
                // disallowed or the coroutine cancelled while it ran.
                val stillAllowed = viewModel.isPollingAllowed?.invoke() ?: return
                if (!stillAllowed || !coroutineContext.isActive) {
                    return
                }
                when (val status = toLoginStatus(result)) {
                    is LoginStatus.Complete -> {
                        viewModel.pollToken = null
                        viewModel.loginKeyValue = null
                        viewModel.loginWithTicket(
                            User(
                                status.safeId,
                                status.nickname
                            ),
                            status.token,
                            ticket
                        )
                        return
                    }
                    LoginStatus.Expired -> {
                        viewModel.pollToken = null
                        viewModel.loginKeyValue = null
                        Logger.info("KeyLockr login flow expired; cleaning up silently", "AuthVM")
                        return
                    }
                    LoginStatus.Failed -> {
                        viewModel.pollToken = null
                        viewModel.loginKeyValue = null
                        val context = AppContextHolder.context
                        val string = if (context != null) Haptics.localize(context, "KeyLockr login failed") else "KeyLockr login failed"
                        viewModel.error.value = string
                        return
                    }
                    LoginStatus.Pending -> {
                        // A Pending status paired with an invalid_param error drops loginKeyValue
                        // and shows the failure but leaves pollToken set; any other Pending result
                        // ends quietly.
                        if (result is ApiResult.Error && result.code == "invalid_param") {
                            viewModel.loginKeyValue = null
                            val context = AppContextHolder.context
                            val string = if (context != null) Haptics.localize(context, "KeyLockr login failed") else "KeyLockr login failed"
                            viewModel.error.value = string
                        }
                        return
                    }
                    LoginStatus.Waiting -> {
                        if (!showLoading) {
                            return
                        }
                        // No delay follows the last attempt, so the loop goes straight to the
                        // still-pending check.
                        if (attempt < maxAttempts - 1) {
                            delay(500L)
                        }
                        attempt++
                    }
                }
            }
            // Reached only after every attempt returned Waiting; the error is shown only if this
            // job still owns the flow.
            if (requestNumber == viewModel.pollGeneration && viewModel.pollToken == loginKey) {
                Logger.warning("KeyLockr login still pending after callback polling", "AuthVM")
                val context = AppContextHolder.context
                val string = if (context != null) Haptics.localize(context, "KeyLockr login failed") else "KeyLockr login failed"
                viewModel.error.value = string
            }
        } finally {
            // Runs on every early return and on cancellation as well.
            finishIfCurrent()
        }
    }
}
