/*
 * Posts the caller's data, plus fixed client fields and the session's safe_id and token, as JSON
 * to an endpoint on the target environment's host, then decodes the reply into UserUpdateResponse.
 * The request is refused before sending when the session is absent or belongs to another
 * environment. Every failure path returns an ApiResult.Error, shown in a banner unless silent.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun postAuthUserUpdate(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    data: Map<String, Any?>,
    bounded: Boolean,
    deliveryGuard: (() -> Boolean)?,
    authOverride: Pair<*, *>?
): ApiResult {
    if (auth == null || auth.env != target) {
        if (auth != null) ApiLogger.warn("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        val error = ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }
    try {
        val body = data.toMutableMap().apply {
            put("_ver", "4.1.1")
            put("_platform", "android")
            put("roster_proto", 2L)
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }
        val json = API.gson.toJson(body)
        val requestBody = json.toRequestBody(API.jsonMediaType)
        // Only ServerEnv.DEV selects the dev host; every other environment shares the second host,
        // and endpoint is appended unchanged.
        val requestBuilder = Request.Builder()
            .url("${if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"}$endpoint")
            .method("POST", requestBody)
            .addHeader("Accept", "application/json")
        val request = requestBuilder.build()
        Logger.info("📡 POST $endpoint", "API")
        val call = API.client.newCall(request)
        // With bounded set, the whole call is capped at 30 seconds; otherwise only the client's
        // own timeouts apply.
        if (bounded) call.timeout().timeout(30, TimeUnit.SECONDS)
        val responseBody = if (deliveryGuard == null) call.awaitBody() else call.awaitPermittedBody(deliveryGuard)
        // Requests sent with an auth override pass no session to the decoder
        return responseBody.decodeApiResponse(
            UserUpdateResponse::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            { Logger.info(it, "API") },
            { Logger.error(it, "API") }
        ) { API.showErrorBanner(it) }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // The status code is known only for HttpStatusException; other failures, such as I/O
        // errors, are logged with a null status.
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        return error
    }
}
