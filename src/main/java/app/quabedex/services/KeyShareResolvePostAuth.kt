/*
 * Sends one authenticated JSON POST for a key-share resolve request and turns the reply into an
 * ApiResult<Unit>. The session must exist and match the target environment before any network work
 * starts. Caller params are merged with fixed client fields and the session's credentials,
 * serialized with the shared Gson, and posted to the environment's host plus the endpoint. The
 * reply text then goes to decodeApiResponse. Transport failures become a transport error result,
 * and every error shows a banner unless silent is set.
 */
package app.quabedex.services

import localization.Strings
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun keyShareResolvePostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Transport?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?
): ApiResult<Unit> {
    // A session from another environment is refused, so its token never reaches a different
    // server. A null session skips the warning but gets the same auth_required error.
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning(
            "Refusing authenticated request across server environments: $endpoint",
            "API"
        )
        val authErr = ApiResult.Error("auth_required", Strings.get("not_logged_in"))
        if (!silent) API.showErrorBanner(authErr)
        return authErr
    }
    try {
        // The fixed fields are put after copying params, so a caller key with the same name, such
        // as token, is overwritten. The caller's own map stays unchanged.
        val fullParams = params.toMutableMap().apply {
            put("_ver", "4.2.3")
            put("_platform", "android")
            put("roster_proto", 2L)
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }
        val jsonBody = API.gson.toJson(fullParams)
        val requestBody = jsonBody.toRequestBody(API.jsonMediaType)

        // Only DEV picks the development host; every other ServerEnv value goes to the production
        // host.
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example"

        val request = Request.Builder()
            .url("$baseUrl$endpoint")
            .post(requestBody)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")
        val call = (transport ?: API.client).newCall(request)
        // OkHttp's call timeout caps the whole call at 30 seconds, not just one read. Without
        // boundedLifetime, only the client's own timeouts apply.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        val responseText = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)

        return decodeApiResponse(
            responseText,
            Unit::class.java,
            API.gson,
            silent,
            // The session goes to the decoder only when no override is given
            if (authOverride == null) auth else null,
            API.parseResponse2,
            API.parseResponse3,
            ::keyShareResolveErrorBanner
        )

    } catch (e: Exception) {
        // Cancellation is rethrown so coroutine cancellation keeps propagating instead of turning
        // into an error result.
        if (e is CancellationException) throw e
        // The HTTP status is logged only for HttpStatusException and is null for other failures.
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val netErr = e.apiTransportError()
        if (!silent) API.showErrorBanner(netErr)
        return netErr
    }
}

/**
 * Handed to decodeApiResponse as its error callback; it forwards the decoded error to the shared
 * banner.
 */
private suspend fun keyShareResolveErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
