/*
 * Sends an authenticated JSON POST for deleting a board snapshot and returns an ApiResult with
 * Unit as the expected payload type. The session is checked first. The caller's parameters are
 * then merged with client and session fields, serialized with API.gson and sent through
 * API.client. API.parseResponse turns the raw body into the result, and any other exception
 * becomes a transport error.
 */
package app.quabedex.services

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

@PublishedApi
internal suspend fun boardSnapshotDeletePost(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?,
): ApiResult<*> {
    // A session bound to another environment is handled like a missing one, so its token is not
    // sent to the other host; only that mismatch case is logged.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            Logger.error("Refusing authenticated request across server environments: $endpoint", "API")
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }
    return try {
        // Copying leaves the caller's map untouched, and the fixed keys below overwrite any caller
        // entries that use the same names.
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
        // The whole call gets a 30-second limit only when boundedLifetime is true.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        val rawJson = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // The session reaches parseResponse only when authOverride is null.
        API.parseResponse(rawJson, Unit::class.java, API.gson, silent, if (authOverride == null) auth else null) {
            API.showErrorBanner(it)
        }
    } catch (error: Exception) {
        // Cancellation is rethrown so the coroutine stops, instead of being logged and returned as
        // a network error.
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
