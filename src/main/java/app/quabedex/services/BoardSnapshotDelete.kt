/*
 * Sends a signed JSON POST that expects no payload and returns ApiResult<Unit>. It checks the
 * session first, merges the caller's params with client fields and credentials, and posts them to
 * the base URL for the target. The raw reply goes to decodeApiResponse. Every failure except
 * cancellation becomes an ApiResult.Error, and a banner appears only when silent is false.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun boardSnapshotDelete(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: ((() -> Unit))?,
    authOverride: Y3.h_2<*, *>?,
): ApiResult<Unit> {
    // A session bound to another ServerEnv is refused, so its token never reaches the other host.
    // A null session fails the same way without the warning.
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        return ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in")).also { error ->
            if (!silent) API.showErrorBanner(error)
        }
    }

    return try {
        // The params map is copied, so the caller's map stays untouched.
        val body = params.toMutableMap()
        body["_ver"] = "4.2.3"; body["_platform"] = "android"; body["roster_proto"] = 2L
        body["safe_id"] = auth.safeId; body["token"] = auth.token

        val jsonBody = API.gson.toJson(body)
        val requestBody = jsonBody.toRequestBody(API.jsonMediaType)

        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val url = baseUrl + endpoint

        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")
        val activeClient = transport ?: API.client
        val call = activeClient.newCall(request)
        // The 30-second limit is set only when boundedLifetime is true. Otherwise the call keeps
        // the timeout the client was built with.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)

        val beforeSendAction = beforeSend
        val responseBody = if (beforeSendAction == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSendAction)
        }

        // The session is only handed on when no auth override was given
        decodeApiResponse(
            responseBody, Unit::class.java, API.gson, silent, if (authOverride == null) auth else null,
            parseOk = { body, type -> API.parseResponse(body, type) },
            parseError = { body -> API.parseError(body) },
            showErrorBanner = { error -> API.showErrorBanner(error) }
        )
    } catch (e: Exception) {
        // Cancellation is rethrown, so a cancelled coroutine stops instead of being reported as a
        // network error.
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
