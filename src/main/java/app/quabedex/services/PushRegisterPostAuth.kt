/*
 * Sends an authenticated JSON POST to the host for the session's server environment and reduces
 * the reply to an ApiResult with no payload. The session is checked first. Caller params are then
 * merged with fixed client fields and credentials, serialized with API.gson, posted and awaited,
 * and the body goes to decodeApiResponse. Any thrown failure except cancellation becomes an
 * ApiResult.Error. Banners are shown only when silent is false.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun pushRegisterPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory? = null,
    boundedLifetime: Boolean = false,
    beforeSend: (() -> Unit)? = null,
    authOverride: Y3.h_2? = null
): ApiResult<Unit> {
    // A missing session, or one bound to another ServerEnv, returns auth_required without any
    // network call. Only the mismatch case is logged.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            BoardComposeHelpers.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }

    return try {
        // Fixed keys are written after copying, so a caller value for any of these five keys is
        // overwritten.
        val mergedParams = params.toMutableMap().apply {
            this["_ver"] = "4.2.3"
            this["_platform"] = "android"
            this["roster_proto"] = 2L
            this["safe_id"] = auth.safeId
            this["token"] = auth.token
        }

        val json = API.gson.toJson(mergedParams)
        val body = json.toRequestBody(API.jsonMediaType)

        val url = (if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example") + endpoint

        val request = Request.Builder()
            .url(url)
            .post(body)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")

        val call = (transport ?: API.getClient()).newCall(request)
        // With boundedLifetime the whole call is capped at 30 seconds, not just the connect or
        // read phase.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }
        val bodyStr: String = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }

        // When authOverride is non-null, the decoder receives no session.
        decodeApiResponse(bodyStr, Unit::class.java, API.gson, silent, if (authOverride == null) auth else null, ParseResponseDecoder, ParseResponseFallback) { err ->
            API.showErrorBanner(err)
        }

    } catch (e: Exception) {
        // Cancellation is rethrown so coroutine cancellation propagates instead of turning into an
        // error result.
        if (e is CancellationException) throw e
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")

        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
