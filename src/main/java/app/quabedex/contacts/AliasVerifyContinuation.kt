/*
 * Checks the code entered for an alias. An existing account logs in with the returned token; any
 * other status stores the verify token and asks for registration.
 */
package app.quabedex.contacts

import app.quabedex.models.User
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.LoginTicket

internal suspend fun aliasVerifyContinuation(
    viewModel: LoginViewModel,
    alias: String,
    verifyCode: String,
    ticket: LoginTicket,
) {
    viewModel.busy.value = true
    viewModel.error.value = null
    val result = API.aliasVerify(alias, verifyCode)
    // The ticket is checked only after the network call returns, so a reply to a superseded
    // attempt changes nothing except clearing busy.
    if (viewModel.resetIfStale(ticket)) {
        viewModel.busy.value = false
        return
    }
    when (result) {
        is ApiResult.Success -> {
            val data = result.data
            if (data.status == "existed") {
                // Missing id, nickname or token fields become empty strings.
                val user = User(data.safe_id ?: "", data.nickname ?: "")
                viewModel.loginWithTicket(user, data.token ?: "", ticket)
            } else {
                viewModel.sessionToken = data.verify_token
                viewModel.requestRegistration()
            }
        }
        is ApiResult.Error -> {
            viewModel.error.value = result.message
        }
    }
    viewModel.busy.value = false
}
