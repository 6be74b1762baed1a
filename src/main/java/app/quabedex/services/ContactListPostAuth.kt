/*
 * Sends an authenticated JSON POST for the contact list and turns the outcome into an ApiResult. A
 * missing session, or one bound to another environment, returns an auth error before any network
 * work. Otherwise the caller's params are merged with fixed client fields and session credentials,
 * and the body is sent to the environment's host. The response is decoded as ContactListResponse.
 * Failures other than cancellation become a transport error.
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

/**
 * Authenticated POST for the contact list. Sessions bound to another server
 * environment are refused; a non-null [authOverride] keeps the session out of
 * response decoding.
 */
internal suspend fun contactListPostAuth(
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
    if (auth == null || auth.env != target) {
        // A warning is logged only for an environment mismatch; a null session fails without one.
        if (auth != null) {
            BoardComposeHelpers.logConcatWarning(
                "Refusing authenticated request across server environments: ",
                endpoint,
                Logger,
                "API",
            )
        }
        val authError = ApiResult.Error("auth_required", ErrorMapper.map("not_logged_in"))
        if (!silent) API.showErrorBanner(authError)
        return authError
    }

    return try {
        // toMutableMap copies the caller's map, so it stays untouched; the fixed keys are put last
        // and replace any caller value under the same name, e.g. a caller "token".
        val requestParams = params.toMutableMap().apply {
            put("_ver", "4.2.3")
            put("_platform", "android")
            put("roster_proto", 2L)
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }

        val jsonBody = API.gson.toJson(requestParams)
        val requestBody = jsonBody.toRequestBody(API.jsonMediaType)
        // Only ServerEnv.DEV selects the dev host; every other environment goes to the production
        // host.
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example"
        val request = Request.Builder()
            .url(baseUrl + endpoint)
            .method("POST", requestBody)
            .header("Accept", "application/json")
            .build()

        Logger.info("\uD83D\uDCE1 POST $endpoint", "API")

        val httpClient = (transport ?: API.client) as OkHttpClient
        val httpCall = httpClient.newCall(request)
        // This 30-second limit spans the whole call; without boundedLifetime the client's own
        // timeouts apply.
        if (boundedLifetime) httpCall.timeout().timeout(30, TimeUnit.SECONDS)
        val body = if (beforeSend == null) awaitBody(httpCall) else awaitPermittedBody(httpCall, beforeSend)
        val activeAuth = if (authOverride == null) auth else null

        // The invalid-token and missing-data hooks are no-ops here, so only the trailing error
        // callback reacts.
        decodeApiResponse(
            body = body,
            responseType = ContactListResponse::class.java,
            gson = API.gson,
            silent = silent,
            auth = activeAuth,
            onInvalidToken = {},
            onMissingData = {},
        ) { error -> API.showErrorBanner(error) }
    } catch (e: Exception) {
        // Rethrowing lets coroutine cancellation propagate instead of being reported as a network
        // error.
        if (e is CancellationException) throw e
        // The status is non-null only for HttpStatusException; other failures are logged without
        // one.
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        val networkError = e.apiTransportError()
        if (!silent) API.showErrorBanner(networkError)
        networkError
    }
}
