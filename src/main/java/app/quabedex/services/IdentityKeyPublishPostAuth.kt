/*
 * Sends an authenticated JSON POST that publishes an identity key, but only when a session exists
 * for the same server environment as the target. The session's safe_id and token are added to the
 * body. The call can use a supplied transport, a 30-second limit and a pre-send hook, and the
 * reply is decoded as a publish response.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun identityKeyPublishPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Pair<String, String>?,
): ApiResult {
    // A session for another environment is refused, so its token is never sent to that server. A
    // null session gets the same auth_required error, with a banner unless silent.
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val error = ApiResult.Error("auth_required", ErrorMapper.messageFor("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }
    return try {
        val envelope = params.toMutableMap().apply {
            put("_ver", "4.2.3")
            put("_platform", "android")
            put("roster_proto", 2L)
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }
        val json = API.gson.toJson(envelope)
        val body = json.toRequestBody(API.jsonMediaType)
        // Only DEV maps to the development host; every other environment uses the production host,
        // not API.baseUrl.
        val targetBaseUrl = if (target == ServerEnv.DEV) "https://apidev.chat.example" else "https://api.chat.example"
        val request = Request.Builder()
            .url(targetBaseUrl + endpoint)
            .method("POST", body)
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $endpoint", "API")
        val call = (transport ?: API.client).newCall(request)
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }
        // Without a hook the body is awaited directly; otherwise the hook is handed to
        // awaitPermittedBody.
        val responseBody = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }
        // The session goes to decoding only when authOverride is null; otherwise null is passed in
        // its place.
        responseBody.decodeApiResponse(
            IdentityKeyPublishResponse::class.java,
            API.gson,
            silent,
            auth.takeUnless { authOverride != null },
            { message -> Logger.info(message, "API") },
            { message -> Logger.error(message, "API") },
        ) { error -> API.showErrorBanner(error) }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val transportError = e.apiTransportError()
        if (silent) transportError else transportError.also { error -> API.showErrorBanner(error) }
    }
}
