package app.quabedex.contacts

import app.error.ErrorMapper
import app.error.UiError

/** The sign-in step a failed action can be repeated from. */
enum class AuthAction { NONE, START_KEYLOCKR, RESUME_KEYLOCKR, SEND_CODE }

/** The action named with an error by the KeyLockr poller. */
typealias ErrorAction = AuthAction

/** Which sign-in field is asked for (the sign-in screen's step). */
typealias AuthStep = InputField

/** How a send-code answer is read. */
enum class SendCodeKind { ENTER_CODE, SAFE_ID_REJECTED, SEND_FAILED }

/** A sign-in error with the action to repeat; [redirect] marks the KeyLockr hand-off. */
data class AuthEffect(val error: UiError, val action: AuthAction, val redirect: String? = null) {
    companion object {
        const val KEYLOCKR_REDIRECT = "keylockr"
    }
}

/** A server error code as a sign-in error, repeated through [action]. */
fun ErrorMapper.resolveError(code: String, action: AuthAction): AuthEffect =
    AuthEffect(uiErrorForCode(0, code), action)

/** The KeyLockr status as the poller reads it. */
sealed interface ProgressState
object PendingResult : ProgressState
object ExpiredResult : ProgressState
object FailedResult : ProgressState
object ErrorResult : ProgressState

/** Status of a KeyLockr flow, as LoginStatusMapper reads the server's answer. */
sealed class LoginStatus {
    object Pending : LoginStatus()
    data class Complete(val safeId: String, val nickname: String, val token: String) : LoginStatus()
    object Expired : LoginStatus()
    object Failed : LoginStatus()
    object Unknown : LoginStatus()
}
