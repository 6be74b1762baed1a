package app.quabedex.contacts

import app.error.ErrorMapper
import app.error.UiError
import app.quabedex.services.ApiResult
import app.quabedex.services.KlLoginStatusResponse

/** Reads KeyLockr status answers and error codes for the sign-in poller. */
internal object ErrorCodes {
    /** An unknown answer keeps polling when it was a reply, and ends the poll when it was an error. */
    fun parseKlLoginStatus(result: ApiResult<KlLoginStatusResponse>): ProgressState =
        when (val status = LoginStatusMapper.toLoginStatus(result)) {
            LoginStatus.Pending -> PendingResult
            is LoginStatus.Complete -> CompleteResult(status.safeId, status.nickname, status.token)
            LoginStatus.Expired -> ExpiredResult
            LoginStatus.Failed -> FailedResult
            LoginStatus.Unknown -> if (result is ApiResult.Error) ErrorResult else PendingResult
        }

    fun resolveError(code: String, action: ErrorAction): UiError = ErrorMapper.resolveError(code, action).error
}
