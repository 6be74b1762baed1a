/*
 * Sends an authenticated POST for pending contacts, following the same steps as the contact-list
 * request but decoding into ContactPendingResponse. Control runs from the session and environment
 * check, through body and request building and the HTTP call, to response decoding. Every path
 * ends in an ApiResult: the auth error, the decoded result, or a transport error. Only coroutine
 * cancellation escapes as an exception.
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

/** Authenticated POST for pending contacts, bound to the session's server environment. */
internal suspend fun contactPendingPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: Y3.h_2?,
): ApiResult {
    // Both a null session and one from another ServerEnv end here, so no credentials are ever sent
    // to a mismatched host.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            BoardComposeHelpers.logConcatWarning(
                "Refusing authenticated request across server environments: ",
                endpoint,
                Logger,
                "API",
            )
        }
        val missingAuthError = ApiResult.Error("auth_required", ErrorMapper.map("not_logged_in"))
        if (!silent) API.showErrorBanner(missingAuthError)
        // The returned error is the same object shown in the banner, unless silent suppresses the
        // banner.
        return missingAuthError
    }
    try {
        // Session safe_id and token are written after the caller's entries, so they always win on
        // a key clash.
        val requestParams = params.toMutableMap().apply {
            put("_ver", "4.2.3")
            put("_platform", "android")
            put("roster_proto", 2L)
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }

        val jsonBody = API.gson.toJson(requestParams)
        val requestBody = jsonBody.toRequestBody(API.jsonMediaType)
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example"
        val request = Request.Builder()
            .url(baseUrl + endpoint)
            .method("POST", requestBody)
            .header("Accept", "application/json")
            .build()

        Logger.info("\uD83D\uDCE1 POST $endpoint", "API")

        val httpClient = (transport ?: API.client) as OkHttpClient
        // A timeout set on the call object affects only this request, not other requests on the
        // shared client.
        val httpCall = httpClient.newCall(request)
        if (boundedLifetime) httpCall.timeout().timeout(30, TimeUnit.SECONDS)
        // A non-null beforeSend routes the call through awaitPermittedBody; a null one uses
        // awaitBody directly.
        val body = if (beforeSend == null) awaitBody(httpCall) else awaitPermittedBody(httpCall, beforeSend)
        val activeAuth = if (authOverride == null) auth else null

        return decodeApiResponse(
            body = body,
            responseType = ContactPendingResponse::class.java,
            gson = API.gson,
            silent = silent,
            auth = activeAuth,
            onInvalidToken = {},
            onMissingData = {},
        ) { error -> API.showErrorBanner(error) }
    } catch (e: Exception) {
        // Cancellation must not be caught here, or a cancelled coroutine would continue as if it
        // had received a normal error.
        if (e is CancellationException) throw e
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        // The exception is mapped to an ApiResult error after logging, so callers get a value
        // instead of an exception.
        val networkError = e.apiTransportError()
        if (!silent) API.showErrorBanner(networkError)
        return networkError
    }
}
