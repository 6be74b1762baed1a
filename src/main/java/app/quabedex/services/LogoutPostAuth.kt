/*
 * Sends an authenticated POST whose reply is parsed with no payload type. It refuses to send
 * without a session or when the session's environment differs from target. Otherwise it adds the
 * client fields and the session's credentials to a copy of params and posts them to the host
 * chosen by target. Optional arguments swap the call factory, bound the call's lifetime, or run a
 * hook before sending.
 */
package app.quabedex.services

import Y3.h_2
import errors.ApiError
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Authenticated POST to [endpoint]; refuses to send when there is no session or the session
 * belongs to another server environment than [target].
 */
suspend fun logoutPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any>,
    transport: Call.Factory? = null,
    boundedLifetime: Boolean = false,
    beforeSend: (() -> Unit)? = null,
    authOverride: h_2? = null,
): ApiResult {
    // A mismatched session returns the same auth_required error as a missing one, so its token is
    // not sent to another environment's host.
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val error = ApiResult.Error("auth_required", ApiError.message("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }
    return try {
        val payload = params.toMutableMap().apply {
            put("_ver", "4.2.3")
            put("_platform", "android")
            put("roster_proto", 2L)
            // The credentials are put last, so safe_id or token keys in params are overwritten by
            // the session's values.
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }
        val body = API.gson.toJson(payload).toRequestBody(API.jsonMediaType)
        // The host comes from target, not API.baseUrl, and any value other than DEV picks the
        // non-dev host.
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.example" else "https://api.example"
        val request = Request.Builder().apply {
            url(baseUrl + endpoint)
            method("POST", body)
            header("Accept", "application/json")
        }.build()

        Logger.info("📡 POST $endpoint", "API")
        val call = (transport ?: API.client).newCall(request)
        if (boundedLifetime) {
            // This sets a 30-second timeout for the whole call, and only when boundedLifetime is
            // true.
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }
        val responseBody = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // The session goes to parseResponse only when authOverride is null; otherwise null is
        // passed.
        API.parseResponse<Unit>(responseBody, silent, if (authOverride == null) auth else null)
    } catch (error: Exception) {
        if (error is CancellationException) throw error
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, error, (error as? HttpStatusException)?.status), "API")
        apiTransportError(error).also { if (!silent) API.showErrorBanner(it) }
    }
}
