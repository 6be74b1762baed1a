/*
 * Starts a board through an authenticated JSON POST and decodes a successful body as
 * BoardStartResponse. Missing or cross-environment sessions are rejected before any request is
 * built. Otherwise the call has the same shape as the other board posts: the merged parameters
 * plus session credentials go out through API.client, and API.parseResponse produces the
 * ApiResult. Failures other than cancellation are logged and converted with apiTransportError.
 */
package app.quabedex.services

import app.quabedex.board.BoardStartResponse
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

@PublishedApi
internal suspend fun boardStartPost(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?,
): ApiResult<*> {
    // When auth is null, or belongs to a different ServerEnv than target, the function returns
    // auth_required without any network call; silent only suppresses the banner.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            Logger.error("Refusing authenticated request across server environments: $endpoint", "API")
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }
    return try {
        // The mutable copy lets client and session fields be added without changing params; these
        // added fields win over same-named caller keys.
        val parameters = params.toMutableMap()
        parameters["_ver"] = "4.1.1"
        parameters["_platform"] = "android"
        parameters["roster_proto"] = 2L
        parameters["safe_id"] = auth.safeId
        parameters["token"] = auth.token
        val json = API.gson.toJson(parameters)
        val body = json.toRequestBody(API.jsonMediaType)
        val request = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://apidev.appservice.example" else "https://api.appservice.example") + endpoint)
            .method("POST", body)
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $endpoint", "API")
        val call = API.client.newCall(request)
        // When boundedLifetime is false, no call-level timeout is set here.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        // A non-null beforeSend routes the call through awaitPermittedBody, which receives the
        // callback.
        val rawJson = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // When authOverride is non-null, parseResponse receives null instead of this session.
        API.parseResponse(rawJson, BoardStartResponse::class.java, API.gson, silent, if (authOverride == null) auth else null) {
            API.showErrorBanner(it)
        }
    } catch (error: Exception) {
        // This is rethrown before logging, so a cancelled coroutine does not produce an error
        // banner or a transport error.
        if (error is CancellationException) throw error
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(endpoint, error, (error as? HttpStatusException)?.status),
            "API"
        )
        val apiError = error.apiTransportError()
        if (!silent) API.showErrorBanner(apiError)
        apiError
    }
}
