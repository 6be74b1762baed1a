/*
 * Sends an authenticated JSON POST and decodes a successful reply into PttJoinResponse inside an
 * ApiResult. The caller's map is copied and stamped with client identifiers, the session's safeId
 * and its token. It is then posted to the development or production host chosen by requestEnv.
 * decodeApiResponse receives the auth-failure and server-notice callbacks plus pttJoinErrorBanner
 * for error display. Network and HTTP failures come back as the value from apiTransportError, with
 * a banner unless silent is set.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import app.quabedex.ptt.PttJoinResponse
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun postPttJoinJson(
    endpoint: String,
    silent: Boolean,
    requestBody: Map<String, Any?>,
    session: AuthSession?,
    requestEnv: ServerEnv,
    boundedLifetime: Boolean = false,
    skipKeyRotation: Boolean = false,
    preSendGate: (() -> Unit)? = null
): ApiResult {
    // The session must belong to the server environment the request targets.
    if (session == null || session.env != requestEnv) {
        // A missing session needs no warning; only a session from the other environment is
        // reported before the request is refused.
        if (session != null) {
            ApiLogger.warn("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val blocked = ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
        if (!silent) API.showErrorBanner(blocked)
        return blocked
    }
    return try {
        // Writing into a copy keeps the caller's map unchanged. A caller-supplied token or safe_id
        // is always overwritten by the session's values.
        val body = requestBody.toMutableMap()
        body["_ver"] = "4.1.1"
        body["_platform"] = "android"
        body["roster_proto"] = 2L
        body["safe_id"] = session.safeId
        body["token"] = session.token
        val bodyJson = API.gson.toJson(body)
        val requestBodyCompat = bodyJson.toRequestBody(API.jsonMediaType)
        val url = (if (requestEnv == ServerEnv.DEV) "https://apidev.chat.example" else "https://api.chat.example") + endpoint
        val request = Request.Builder()
            .url(url)
            .post(requestBodyCompat)
            .addHeader("Accept", "application/json")
            .build()
        Logger.info("📡 POST $endpoint", "API")
        val call = API.client.newCall(request)
        // The call-wide timeout caps the entire call at 30 seconds, on top of any timeouts
        // configured on API.client.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        // With a gate, awaitPermittedBody receives it; without one, the plain awaitBody path runs.
        val responseBody = if (preSendGate == null) call.awaitBody() else call.awaitPermittedBody(preSendGate)
        decodeApiResponse(responseBody, PttJoinResponse::class.java, API.gson, silent, session.takeUnless { skipKeyRotation }, ::onAuthFailure, ::onServerNotice, ::pttJoinErrorBanner)
    } catch (e: Exception) {
        // Coroutine cancellation must escape, not be reported as a transport error or shown as a
        // banner.
        if (e is CancellationException) throw e
        val sanitizedError = LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status)
        Logger.error(sanitizedError, "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
