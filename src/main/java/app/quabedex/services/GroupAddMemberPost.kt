/*
 * Sends an authenticated JSON POST to an endpoint on the chosen server environment and decodes the
 * reply into an ApiResult<Unit>. The session is checked first, then the caller's params are merged
 * with client and session fields, sent through the shared API client, and handed to
 * decodeApiResponse. Any failure becomes an ApiResult.Error, and a banner is shown unless silent
 * is set.
 */
package app.quabedex.services

import app.error.ErrorMapper
import app.quabedex.board.ApiLogger
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

private suspend fun groupAddMemberPost(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: Any?
): ApiResult<Unit> {
    // The session must belong to the server environment being called
    if (auth == null || auth.env != target) {
        // A null session fails quietly, but a session from another environment is also logged as a
        // warning.
        if (auth != null) ApiLogger.warn("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        val err = ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }
    return try {
        // The fixed keys are written after the copy, so they replace any caller params with the
        // same names.
        val payload = params.toMutableMap().apply {
            this["_ver"] = "4.1.1"
            this["_platform"] = "android"
            this["roster_proto"] = 2L
            this["safe_id"] = auth.safeId
            this["token"] = auth.token
        }
        val json = API.gson.toJson(payload)

        val requestBody = json.toRequestBody(API.jsonMediaType)
        val request = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://api-dev.example" else "https://api.example") + endpoint)
            .method("POST", requestBody)
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $endpoint", "API")
        val client = API.client
        val call = client.newCall(request)
        // Only a bounded call gets the 30-second limit.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        val responseBody = if (beforeSend == null) awaitBody(call) else awaitPermittedBody(call, beforeSend)

        // The session is passed for decoding only when authOverride is null.
        decodeApiResponse(
            responseBody,
            Unit::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            {},
            {},
            { error: ApiResult.Error -> API.showErrorBanner(error) }
        )
    } catch (e: Exception) {
        // Cancellation is rethrown so that coroutine cancellation keeps propagating.
        if (e is CancellationException) throw e
        // A status is logged only for HttpStatusException; otherwise null is passed.
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        err
    }
}
