/*
 * Sends an authenticated contact-search POST and decodes the JSON reply into a
 * ContactSearchResponse result. A session is accepted only when its environment matches the
 * target. The caller's params get version, platform, roster protocol, safe_id and token fields
 * added before serialization. The request goes through the supplied Call.Factory or API.client,
 * optionally with a 30-second call timeout. decodeApiResponse handles the reply, session expiry
 * and banners. Any non-cancellation exception is logged and mapped by apiTransportError.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun contactSearchPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: Y3.h_2?
): ApiResult<ContactSearchResponse> {
    // A session is only valid for the server environment it was issued by
    if (auth == null || auth.env != target) {
        if (auth != null) {
            // Only a session issued for a different environment is logged; when auth is null the
            // function simply returns auth_required.
            BoardComposeHelpers.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.errorFor("not_logged_in"))
        if (!silent) {
            API.showErrorBanner(error)
        }
        return error
    }
    try {
        // The copy keeps the caller's map untouched. The puts that follow override any same-named
        // params, so the session's safe_id and token always win.
        val payloadMap = params.toMutableMap()
        payloadMap.put("_ver", "4.2.3")
        payloadMap.put("_platform", "android")
        payloadMap.put("roster_proto", 2L)
        payloadMap.put("safe_id", auth.safeId)
        payloadMap.put("token", auth.token)

        val json = API.gson.toJson(payloadMap)
        val body = json.toRequestBody(API.jsonMediaType)
        val requestBuilder = Request.Builder()
        requestBuilder.url((if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + endpoint)
        requestBuilder.method("POST", body)
        requestBuilder.header("Accept", "application/json")
        val request = requestBuilder.build()
        Logger.info("\uD83D\uDCE1 POST $endpoint", "API")
        val apiClient = (transport ?: API.client) as OkHttpClient

        val call = apiClient.newCall(request)
        // Without boundedLifetime, the call has no per-call limit beyond the client's
        // configuration.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }

        val responseBody: String
        // A null beforeSend waits for the body directly; otherwise awaitPermittedBody gets the
        // check and the call.
        if (beforeSend == null) {
            responseBody = awaitBody(call)
        } else {
            responseBody = awaitPermittedBody(call, beforeSend)
        }

        // An explicit auth override disables session-expiry handling for this response
        val sessionForExpiry = if (authOverride != null) null else auth
        return decodeApiResponse(
            responseBody,
            ContactSearchResponse::class.java,
            API.gson,
            silent,
            sessionForExpiry,
            { message -> Logger.info(message, "API") },
            { message -> Logger.error(message, "API") }
        ) { error ->
            API.showErrorBanner(error)
        }
    } catch (ex: Exception) {
        // A CancellationException must propagate so the coroutine ends instead of producing an
        // error result.
        if (ex is CancellationException) {
            throw ex
        }
        // The status is logged only when the exception is an HttpStatusException.
        val httpStatus = ex as? HttpStatusException
        val statusCode = httpStatus?.status

        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, ex, statusCode), "API")
        val error = apiTransportError(ex)
        if (!silent) {
            API.showErrorBanner(error)
        }
        return error
    }
}
