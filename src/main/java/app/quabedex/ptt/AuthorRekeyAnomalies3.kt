/*
 * Fetches identity keys for all recipients in one API.identityKeyBatch call, with current as the
 * call context, and unwraps success to its keys map.
 */
package app.quabedex.ptt

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import kotlin.jvm.internal.Ref

private suspend fun _batchKeys(
    recipients: List<String>,
    auth: AuthSession?,
    current: () -> Boolean,
    lookupError: Ref.ObjectRef<ApiResult.Error?>,
): ApiResult<Map<String, String>> {
    val r = API.identityKeyBatch(recipients, auth, callContext = { current() })
    return when (r) {
        is ApiResult.Success -> ApiResult.Success(r.data.keys)
        is ApiResult.Error -> {
            // The error is both stored in the caller's ref and returned.
            lookupError.element = r
            r
        }
    }
}
