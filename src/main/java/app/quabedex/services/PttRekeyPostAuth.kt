/*
 * Sends an authenticated JSON POST to the backend for the target environment and turns the reply
 * or any failure into an ApiResult. A session from another environment, or no session at all, ends
 * the call with an auth_required error before any network work. Otherwise the session fields are
 * merged into the caller's params, and the call may get a 30-second cap. An optional beforeSend
 * check is passed to awaitPermittedBody. Banners are suppressed by silent, except the one inside
 * the parse callback.
 */
package app.quabedex.services

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun pttRekeyPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: Pair<*, *>?
): ApiResult<*> {
    // A null session and a session for the other environment return the same error, but only the
    // cross-environment case is logged.
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val authError = ApiResult.Error("auth_required", "Please login first")
        if (!silent) API.showErrorBanner(authError)
        return authError
    }
    try {
        // Copying params leaves the caller's map unchanged. The fixed keys are put last, so a
        // caller key such as token is overwritten.
        val body = params.toMutableMap().apply {
            put("_ver", "3.7.0")
            put("_platform", "android")
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }
        val jsonBody = API.gson.toJson(body)
        val requestBody = jsonBody.toRequestBody(API.jsonMediaType)
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val request = Request.Builder()
            .url("$baseUrl$endpoint")
            .method("POST", requestBody)
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $endpoint", "API")

        val call = API.client.newCall(request)
        // This caps the entire call at 30 seconds; without the flag the client's default applies.
        if (boundedLifetime) call.timeout().timeout(30L, TimeUnit.SECONDS)
        val responseBody = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }

        // The session is only handed on when no auth override was given.
        return responseBody.parseResponse<Map<String, Any?>>(silent, if (authOverride == null) auth else null) { error ->
            API.showErrorBanner(error)
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so a cancelled coroutine does not produce an error result or
        // banner.
        if (e is CancellationException) throw e
        // Only HttpStatusException carries a status; other failures are logged with null.
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        val error = e.apiTransportError()
        if (!silent) API.showErrorBanner(error)
        return error
    }
}
