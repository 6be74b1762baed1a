/*
 * Sends one authenticated JSON POST whose reply carries no data, parsed as Unit, and returns an
 * ApiResult. A session that is missing or tied to another env than target is refused before any
 * request is made. The caller's params are merged with version, platform, safe_id and token and
 * posted to the target's host. Failures are logged and mapped, with a banner unless silent.
 */
package app.quabedex.services

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun postAuthPttSpeakEnd(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Pair<String, String>?
): ApiResult {
    // Example: a DEV session with a PROD target logs a warning and returns auth_required without
    // building a request.
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val unauthorized = ApiResult.Error("auth_required", "Please login first")
        if (!silent) API.showErrorBanner(unauthorized)
        return unauthorized
    }
    return try {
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
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        // A non-null beforeSend switches to awaitPermittedBody, which receives the callback.
        val responseBody = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // The session is only handed on when no auth override was given
        API.parseResponse<Unit>(responseBody, silent, if (authOverride == null) auth else null)
    } catch (e: Exception) {
        // Cancellation must propagate, so only other exceptions become transport failures.
        if (e is CancellationException) throw e
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val failure = apiTransportError(e)
        if (!silent) API.showErrorBanner(failure)
        failure
    }
}
