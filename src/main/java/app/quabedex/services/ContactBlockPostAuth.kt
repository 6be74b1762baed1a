/*
 * Sends an authenticated JSON POST to the session's server environment and decodes the reply as
 * Unit. The session is checked and merged into the payload, the body is awaited, and the result is
 * handed to decodeApiResponse. Transport failures become a logged ApiResult error, while
 * cancellation propagates.
 */
package app.quabedex.services

import app.quabedex.board.BoardUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun contactBlockPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (suspend () -> Unit)?,
    authOverride: X3.h_2?,
): ApiResult<Unit> {
    // A missing session, or one for another environment (e.g. a DEV session with a non-DEV
    // target), returns auth_required; only the mismatch case logs a warning.
    if (auth == null || auth.env != target) {
        if (auth != null) BoardUtils.logWarning("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        return ApiResult.Error("auth_required", "Please login first").also {
            if (!silent) API.showErrorBanner(it)
        }
    }

    return try {
        // The fixed keys are put after the caller's params, so they overwrite any entries with the
        // same names.
        val payload = params.toMutableMap().apply {
            put("_ver", "3.7.0")
            put("_platform", "android")
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }

        val host = if (target == ServerEnv.DEV) "https://test.service.example" else "https://service.example"
        val request = A3.x_2(1)
            .apply {
                x("$host$endpoint")
                v("POST", H2.f_2.n(API.gson.toJson(payload), API.jsonMediaType))
                k("Accept", "application/json")
            }
            .m()

        Logger.info("📡 POST $endpoint", "API")
        val responseCall = API.client.b(request)
        if (boundedLifetime) responseCall.h.g(30, TimeUnit.SECONDS)
        val bodyString = if (beforeSend == null) responseCall.awaitBody() else responseCall.awaitPermittedBody(beforeSend)
        // With authOverride set, decodeApiResponse gets null instead of the session.
        val requestAuth = if (authOverride == null) auth else null
        decodeApiResponse(bodyString, Unit::class.java, API.gson, silent, requestAuth, ParseResponse2, ParseResponse3, { API.showErrorBanner(it) })
    } catch (e: Exception) {
        // Rethrown so that coroutine cancellation is not reported as an API error.
        if (e is CancellationException) throw e
        val status = (e as? HttpStatusException)?.status
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(
                endpoint = endpoint,
                error = e,
                statusCode = status
            ),
            "API"
        )
        e.apiTransportError().also { if (!silent) API.showErrorBanner(it)  }
    }
}
