/*
 * Submits a registration number choice. It marks the view model busy and clears its error, calls
 * API.regChooseNum, and then takes one of three paths: it drops the result when the ticket says to
 * ignore it, logs in with the returned account on success, or shows the error message.
 */
package app.quabedex.contacts

import app.quabedex.models.User
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.LoginTicket
import app.quabedex.services.RegChooseResponse
import kotlinx.coroutines.CoroutineScope

/** Submits the chosen number and logs in with the returned account, unless the session result is to be ignored. */
class RegChooseJob(
    private val authViewModel: LoginViewModel,
    private val userKey: String,
    private val region: String,
    private val challenge: String,
    private val token: String,
    private val ticket: LoginTicket,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        authViewModel.busy.value = true
        authViewModel.error.value = null
        val result =
            API.regChooseNum(userKey, region, challenge, token)
        if (authViewModel.shouldIgnoreSessionResult(ticket)) {
            // busy must be cleared here too, because this return skips the reset at the end.
            authViewModel.busy.value = false
            return
        }
        when (result) {
            is ApiResult.Success<*> -> {
                // The Success payload is cast to RegChooseResponse, so any other data type throws
                // at this point.
                val data =
                    result.data as RegChooseResponse
                authViewModel.loginWithTicket(
                    User(data.safe_id, data.nickname),
                    data.token,
                    ticket
                )
            }

            is ApiResult.Error -> {
                val message = result.message
                authViewModel.error.value = message
            }
        }
        // Reached after both the success and the error branches.
        authViewModel.busy.value = false
    }
}
