/*
 * Mirrors pushRegisterPostAuth step for step: session guard, merged credentialed params, JSON
 * POST, awaited body, then decodeApiResponse. The one difference is that decode errors are routed
 * through pushUnregisterErrorBanner instead of calling API.showErrorBanner directly.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun pushUnregisterPostAuth(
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
    // Returns before any request is built, so a caller with no session or a cross-environment
    // session never sends credentials.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            BoardComposeHelpers.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }

    return try {
        // The caller's map is copied, not mutated, and the fixed fields and session credentials
        // win over caller keys with the same name.
        val mergedParams = params.toMutableMap().apply {
            this["_ver"] = "4.2.3"
            this["_platform"] = "android"
            this["roster_proto"] = 2L
            this["safe_id"] = auth.safeId
            this["token"] = auth.token
        }

        val json = API.gson.toJson(mergedParams)
        val body = json.toRequestBody(API.jsonMediaType)

        // Only ServerEnv.DEV selects the first host. Every other value uses the second.
        val url = (if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example") + endpoint

        val request = Request.Builder()
            .url(url)
            .post(body)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")

        val call = (transport ?: API.getClient()).newCall(request)
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }
        // When beforeSend is given it is handed to awaitPermittedBody. Otherwise the body is
        // awaited directly.
        val bodyStr: String = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }

        // Decode errors use pushUnregisterErrorBanner, while caught exceptions below use
        // API.showErrorBanner.
        decodeApiResponse(bodyStr, Unit::class.java, API.gson, silent, if (authOverride == null) auth else null, ParseResponseDecoder, ParseResponseFallback) { err ->
            pushUnregisterErrorBanner(err)
        }

    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // A status exists only for an HttpStatusException. Otherwise null is logged.
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")

        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
