/*
 * Sends one authenticated JSON POST and turns its reply, or any failure, into an ApiResult parsed
 * as a map. A guard first refuses a missing session or one whose env differs from target, so
 * nothing is sent. Otherwise the caller's params gain version, platform and session fields and go
 * to the host picked by target.
 */
package app.quabedex.services

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun postAuthPttRotate(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Pair<String, String>?
): ApiResult {
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val unauthorized = ApiResult.Error("auth_required", "Please login first")
        if (!silent) API.showErrorBanner(unauthorized)
        return unauthorized
    }
    return try {
        // The copy leaves params untouched, and the four fixed keys are put last, so they replace
        // any caller entries with the same names.
        val requestMap = params.toMutableMap().apply {
            put("_ver", "3.7.0")
            put("_platform", "android")
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }
        val body = API.gson.toJson(requestMap).toRequestBody(API.jsonMediaType)
        val url = if (target == ServerEnv.DEV) "https://apidev.backend.example$endpoint" else "https://api.backend.example$endpoint"
        val request = Request.Builder().url(url).post(body).header("Accept", "application/json").build()
        Logger.info("📡 POST $endpoint", "API")
        val call = API.client.newCall(request)
        // Without boundedLifetime the call keeps whatever call timeout the client itself sets.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        val responseBody = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // The session is only handed on when no auth override was given
        API.parseResponse<Map<String, Any>>(responseBody, silent, if (authOverride == null) auth else null)
    } catch (e: Exception) {
        // Rethrowing keeps coroutine cancellation from being logged and reported as a network
        // failure.
        if (e is CancellationException) throw e
        // Null unless the failure is an HttpStatusException.
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val failure = apiTransportError(e)
        if (!silent) API.showErrorBanner(failure)
        failure
    }
}
