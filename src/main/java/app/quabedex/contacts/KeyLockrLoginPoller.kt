/*
 * Polls the login status of one loginId for a LoginViewModel owner: up to eight tries 500 ms apart
 * when showLoading is set, otherwise one. Each response is parsed into an outcome; completion
 * hands the user and token to the owner, while expiry, failure or error posts an AuthFailure to
 * the owner's effects. Before acting on a response it checks that polling is allowed, the
 * coroutine is active, and the owner's request id and pending login still match, so a superseded
 * run exits quietly. The finally block resets the busy flag and pollJob only while this run still
 * owns the request.
 */
package app.quabedex.contacts

import app.error.ErrorClass
import app.error.ErrorMapper
import app.error.ErrorSource
import app.error.UiError
import app.quabedex.R
import app.quabedex.models.User
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.LoginTicket
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Polls the KeyLockr login status after the callback until it settles or the attempts run out. */
internal class KeyLockrLoginPoller(
    private val showLoading: Boolean,
    private val owner: LoginViewModel,
    private val requestToken: Int,
    private val loginId: String,
    private val initialTicket: LoginTicket?
) {
    suspend fun run() {
        if (showLoading) owner.busyState.value = true
        try {
            // With showLoading, 8 attempts and at most 7 delays of 500 ms give about 3.5 s of
            // waiting besides request time.
            val maxAttempts = if (showLoading) 8 else 1
            var i = 0
            while (i < maxAttempts) {
                // A null canPoll counts as not allowed, since only an explicit true passes.
                if (owner.canPoll?.invoke() != true || !currentCoroutineContext().isActive) return
                val result = owner.loginClient.status(loginId, owner.pendingKey)
                // isStale is consulted only while this run still owns the current request id.
                if (requestToken == owner.requestId && owner.isStale(initialTicket)) return
                // Stop when a newer request or another login flow has taken over.
                if (requestToken != owner.requestId || owner.pendingLoginId != loginId) return
                // Rechecked after the suspending status call, since the screen or coroutine may
                // have gone away while it ran.
                if (owner.canPoll?.invoke() != true || !currentCoroutineContext().isActive) return
                when (val outcome = ErrorCodes.parseKlLoginStatus(result)) {
                    is CompleteResult -> {
                        // Pending id and key are cleared before applying the result, so no later
                        // check matches this login again.
                        owner.pendingLoginId = null
                        owner.pendingKey = null
                        owner.applyLoginResult(
                            User(outcome.safeId, outcome.nickname),
                            outcome.token,
                            initialTicket
                        )
                        return
                    }
                    ExpiredResult -> {
                        owner.pendingLoginId = null
                        owner.pendingKey = null
                        Logger.info("KeyLockr login flow expired", "AuthVM")
                        owner.effects.value = AuthFailure(ErrorCodes.resolveError("kl_login_expired", ErrorAction.NONE))
                        return
                    }
                    FailedResult -> {
                        owner.pendingLoginId = null
                        owner.pendingKey = null
                        // The server's own code is preferred; a failed outcome without an error
                        // result falls back to kl_login_failed.
                        val errorCode = (result as? ApiResult.Error)?.code ?: "kl_login_failed"
                        owner.effects.value = AuthFailure(ErrorCodes.resolveError(errorCode, ErrorAction.NONE), signInAgain = true)
                        return
                    }
                    ErrorResult -> {
                        val error = result as? ApiResult.Error
                        // invalid_param clears only the pending key, leaving pendingLoginId set,
                        // and reports a plain failure.
                        if (error?.code == "invalid_param") {
                            owner.pendingKey = null
                            owner.effects.value = AuthFailure(ErrorCodes.resolveError("kl_login_failed", ErrorAction.NONE))
                            return
                        }
                        // Other errors are shown only on the loading path; a silent single check
                        // ends without a message.
                        if (showLoading && error != null) {
                            owner.effects.value = AuthFailure(ErrorCodes.resolveError(error.code, ErrorAction.RESUME_KEYLOCKR))
                        }
                        return
                    }
                    PendingResult -> {
                        // Returning here also skips the incomplete message below for a silent
                        // check.
                        if (!showLoading) return
                        // No delay follows the last attempt, so the loop ends right after the
                        // eighth pending result.
                        if (i < maxAttempts - 1) delay(500L)
                    }
                }
                i++
            }
            // Reached only after all eight attempts came back pending; the message is posted only
            // if this login is still current.
            if (requestToken == owner.requestId && owner.pendingLoginId == loginId) {
                Logger.warning("KeyLockr login still pending after callback polling", "AuthVM")
                // The resource name is used as text when the resolver gives no string.
                val message = ErrorMapper.stringResolver(R.string.err_kl_login_incomplete, emptyArray())
                    ?: "err_kl_login_incomplete"
                owner.effects.value = AuthFailure(
                    UiError(
                        code = "kl_login_incomplete",
                        cls = ErrorClass.TERMINAL,
                        text = message,
                        origin = ErrorSource.LOCAL
                    ),
                    signInAgain = true
                )
            }
        } finally {
            // A superseded run leaves the newer run's busy flag and job untouched.
            if (requestToken == owner.requestId) {
                if (showLoading) owner.busyState.value = false
                owner.pollJob = null
            }
        }
    }
}
