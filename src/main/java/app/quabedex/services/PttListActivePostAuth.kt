/*
 * Sends the same authenticated JSON POST on the IO dispatcher, but decodes the reply as
 * PttListActiveResponse. The request is refused unless the session's env matches target. Then
 * session and client fields are added to params, the body is posted, and it is parsed. Any
 * non-cancellation failure is logged with its HTTP status, if any. It is returned as an
 * ApiResult.Error and shown in a banner when not silent.
 */
package app.quabedex.services

import app.quabedex.board.logConcatWarning
import app.quabedex.ptt.PttListActiveResponse
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun pttListActivePostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: Any?,
): ApiResult<PttListActiveResponse> = withContext(Dispatchers.IO) {
    // A session issued for another server environment is never sent along
    if (auth == null || auth.env != target) {
        // A null auth produces the error without this warning. Only a session from another env is
        // logged.
        auth?.let {
            logConcatWarning("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        return@withContext ApiResult.Error("auth_required", ErrorMapper.lookup("not_logged_in")).also {
            if (!silent) API.showErrorBanner(it)
        }
    }

    try {
        // These puts come after the copy, so they win over same-named caller keys. For example, a
        // params entry token is replaced by auth.token.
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
            // Any target other than DEV resolves to the production host.
            url((if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example") + endpoint)
            method("POST", body)
            header("Accept", "application/json")
        }.build()

        Logger.info("📡 POST $endpoint", "API")

        // The 30-second limit applies only when boundedLifetime is true. Otherwise the call runs
        // under the factory's defaults.
        val call = (transport ?: API.client).newCall(request).also { activeCall ->
            if (boundedLifetime) activeCall.timeout().timeout(30, TimeUnit.SECONDS)
        }
        // When beforeSend is supplied, the body is awaited through awaitPermittedBody with it.
        // Otherwise plain awaitBody is used.
        val responseJson = if (beforeSend != null) call.awaitPermittedBody(beforeSend) else call.awaitBody()
        // When authOverride is set, parseResponse is given null in place of auth.
        API.parseResponse<PttListActiveResponse>(responseJson, silent, if (authOverride == null) auth else null)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Only an HttpStatusException carries a status. Other exceptions log a null status code.
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
