/*
 * Sends an authenticated JSON POST to an endpoint whose reply carries no data, and turns the
 * outcome into an ApiResult<Unit>. It refuses the call unless the session belongs to the target
 * server environment. It then merges the caller's params with client and session fields,
 * serializes them with API.gson, and sends them through the given transport or the shared client.
 * The reply body goes to decodeApiResponse along with the session for expiry handling and the
 * banner callback. Transport failures become an error result, and banners appear only when silent
 * is false.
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

internal suspend fun contactRejectPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: Y3.h_2?
): ApiResult<Unit> {
    // A session is only valid for the server environment it was issued by
    if (auth == null || auth.env != target) {
        if (auth != null) {
            // A session from another environment is logged before it is refused, while a missing
            // session is refused without a log line.
            BoardComposeHelpers.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.errorFor("not_logged_in"))
        if (!silent) {
            API.showErrorBanner(error)
        }
        return error
    }
    try {
        // The params are copied so the caller's map stays unchanged. The fixed keys are written
        // after the copy, so a caller key such as token is replaced by the session value.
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
        // Only boundedLifetime adds a 30-second limit on the whole call; otherwise the client's
        // own timeouts apply.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }

        val responseBody: String
        // When a beforeSend check is given, awaitPermittedBody receives it together with the call.
        if (beforeSend == null) {
            responseBody = awaitBody(call)
        } else {
            responseBody = awaitPermittedBody(call, beforeSend)
        }

        // An explicit auth override disables session-expiry handling for this response
        val sessionForExpiry = if (authOverride != null) null else auth
        return decodeApiResponse(
            responseBody,
            Unit::class.java,
            API.gson,
            silent,
            sessionForExpiry,
            { message -> Logger.info(message, "API") },
            { message -> Logger.error(message, "API") }
        ) { error ->
            API.showErrorBanner(error)
        }
    } catch (ex: Exception) {
        // Cancellation is rethrown so that a cancelled coroutine is not reported as a network
        // error.
        if (ex is CancellationException) {
            throw ex
        }
        // A status code exists only for an HttpStatusException; for any other failure the log gets
        // null.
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
