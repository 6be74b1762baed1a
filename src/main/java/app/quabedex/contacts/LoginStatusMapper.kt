/*
 * Maps a login-status API result to a LoginStatus, reading a success by its status string and an
 * error by its code.
 */
package app.quabedex.contacts

import app.quabedex.services.ApiResult
import app.quabedex.services.KlLoginStatusResponse

internal object LoginStatusMapper {
    fun toLoginStatus(result: ApiResult<KlLoginStatusResponse>): LoginStatus = when (result) {
        is ApiResult.Success -> {
            val data = result.data
            when (data.status) {
                "pending" -> LoginStatus.Pending
                "done" -> {
                    val safeId = data.safe_id
                    val secret = data.token
                    // A done status missing the safe id or the token gives Unknown; a blank or
                    // null nickname falls back to the safe id.
                    if (safeId.isNullOrBlank() || secret.isNullOrBlank()) {
                        LoginStatus.Unknown
                    } else {
                        LoginStatus.Complete(
                            safeId = safeId,
                            nickname = data.nickname?.takeIf { it.isNotBlank() } ?: safeId,
                            token = secret,
                        )
                    }
                }
                else -> LoginStatus.Unknown
            }
        }
        is ApiResult.Error -> when {
            result.code == KL_LOGIN_EXPIRED -> LoginStatus.Expired
            // The expired code is checked first, so other kl_login_ codes give Unknown and any
            // other code gives Failed.
            result.code.startsWith("kl_login_") -> LoginStatus.Unknown
            else -> LoginStatus.Failed
        }
    }

    private const val KL_LOGIN_EXPIRED = "kl_login_expired"
}
