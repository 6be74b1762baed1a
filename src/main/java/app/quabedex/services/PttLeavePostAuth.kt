/*
 * Posts an authenticated JSON request on the IO dispatcher and parses the reply with no payload
 * type. The session is checked against target first. Caller params are then merged with client and
 * session fields and sent to the host chosen by target. Failures other than cancellation become an
 * ApiResult.Error, which is shown as a banner unless silent.
 */
package app.quabedex.services

import app.quabedex.board.logConcatWarning
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun pttLeavePostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: Any?,
): ApiResult = withContext(Dispatchers.IO) {
    // A session issued for another server environment is never sent along
    if (auth == null || auth.env != target) {
        // The warning is logged only when a session exists but belongs to a different env. A null
        // session skips the log and still gets the error.
        auth?.let {
            logConcatWarning("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        // Returning from withContext here means no request is built or sent for a missing or
        // mismatched session.
        return@withContext ApiResult.Error("auth_required", ErrorMapper.lookup("not_logged_in")).also {
            if (!silent) API.showErrorBanner(it)
        }
    }

    try {
        // The fields are put after params is copied, so a caller key named token or safe_id is
        // overwritten by the session's value. Past the guard, auth is smart-cast to non-null.
        val requestParams = params.toMutableMap().apply {
            put("_ver", "4.2.3")
            put("_platform", "android")
            put("roster_proto", 2L)
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }

        val json = API.gson.toJson(requestParams)
        val body = json.toRequestBody(API.jsonMediaType)

        val request = Request.Builder().apply {
            // Only DEV uses the dev host. Every other ServerEnv goes to the production host, with
            // endpoint appended unchanged.
            url((if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example") + endpoint)
            method("POST", body)
            header("Accept", "application/json")
        }.build()

        Logger.info("📡 POST $endpoint", "API")

        // OkHttp's call timeout covers the whole call and is set to 30 seconds only when
        // boundedLifetime is true.
        val call = (transport ?: API.client).newCall(request).also { activeCall ->
            if (boundedLifetime) activeCall.timeout().timeout(30, TimeUnit.SECONDS)
        }
        val responseJson = if (beforeSend != null) call.awaitPermittedBody(beforeSend) else call.awaitBody()
        // A non-null authOverride makes parseResponse receive null instead of the session.
        API.parseResponse<Unit>(responseJson, silent, if (authOverride == null) auth else null)
    } catch (e: Exception) {
        // Rethrowing cancellation lets the coroutine cancel instead of returning an error result.
        if (e is CancellationException) throw e
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
