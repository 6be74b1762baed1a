/*
 * Sends an authenticated JSON POST to an endpoint on the target environment's host and returns the
 * reply as an ApiResult decoded to a generic Map. The session is checked first. It is then merged
 * into a copy of the caller's data along with fixed client fields, serialized with API.gson and
 * sent through API.client. Any failure becomes an ApiResult.Error, shown in a banner unless
 * silent.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun postAuthSessionPrepare(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    data: Map<String, Any?>,
    bounded: Boolean,
    deliveryGuard: (() -> Boolean)?,
    authOverride: Pair<*, *>?
): ApiResult {
    // A missing session, or one issued for another environment, fails here before any network
    // call, so its credentials never reach the other host.
    if (auth == null || auth.env != target) {
        if (auth != null) ApiLogger.warn("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        val error = ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }
    try {
        // This copies the caller's map, which stays unchanged; the fixed keys are put last and
        // replace any caller value under the same name.
        val body = data.toMutableMap().apply {
            put("_ver", "4.1.1")
            put("_platform", "android")
            put("roster_proto", 2L)
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }
        val json = API.gson.toJson(body)
        val requestBody = json.toRequestBody(API.jsonMediaType)
        val requestBuilder = Request.Builder()
            .url("${if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"}$endpoint")
            .method("POST", requestBody)
            .addHeader("Accept", "application/json")
        val request = requestBuilder.build()
        Logger.info("📡 POST $endpoint", "API")
        val call = API.client.newCall(request)
        if (bounded) call.timeout().timeout(30, TimeUnit.SECONDS)
        val responseBody = if (deliveryGuard == null) call.awaitBody() else call.awaitPermittedBody(deliveryGuard)
        // Requests sent with an auth override pass no session to the decoder
        return responseBody.decodeApiResponse(
            Map::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            { Logger.info(it, "API") },
            { Logger.error(it, "API") }
        ) { API.showErrorBanner(it) }
    } catch (e: Exception) {
        // Coroutine cancellation is rethrown rather than turned into an error result, so the
        // caller's cancellation still propagates.
        if (e is CancellationException) throw e
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        return error
    }
}
