/*
 * Posts an authenticated board snapshot delete and decodes a reply that carries no payload into
 * ApiResult<Unit>. The session must exist and belong to the target environment before any request
 * is built. The caller's body then gains version, platform and session fields, is serialized with
 * API.gson and is posted to the base URL picked by environment. Transport failures become error
 * results, and cancellation is rethrown.
 */
package app.quabedex.services

import http.StringResources
import app.tasks.PlaybackController
import app.quabedex.board.BoardUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun postAuthBoardSnapshotDelete(
    auth: AuthSession?,
    targetServerEnv: ServerEnv,
    endpoint: String,
    silent: Boolean,
    body: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (suspend () -> Unit)?,
    requestAuthOverride: Pair<String, String>?,
): ApiResult<Unit> {
    // Both auth failure paths use this, so a missing session and a session from the wrong
    // environment give the same auth_required error, bannered unless silent.
    suspend fun postAuthGoal2Error(): ApiResult.Error {
        return ApiResult.Error("auth_required", "Please login first").also { error: ApiResult.Error ->
            if (!silent) API.showErrorBanner(error)
        }
    }

    val validatedAuth = auth ?: return postAuthGoal2Error()
    // A session is only ever sent to the server environment it was issued for.
    if (validatedAuth.env != targetServerEnv) {
        BoardUtils.logWarning("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        return postAuthGoal2Error()
    }

    return try {
        // Works on a copy, so the caller's map is untouched, and the four fixed keys are written
        // last and replace any same-named caller keys.
        val fullBody = body.toMutableMap().apply {
            put("_ver", "3.7.0")
            put("_platform", "android")
            put("safe_id", validatedAuth.safeId)
            put("token", validatedAuth.token)
        }

        val json = API.gson.toJson(fullBody)
        val requestBody = StringResources.createBody(json, API.jsonMediaType)

        val request = PlaybackController(1).apply {
            url((if (targetServerEnv == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + endpoint)
            method("POST", requestBody)
            header("Accept", "application/json")
        }.build()

        Logger.info("📡 POST $endpoint", "API")

        val call = API.client.newCall(request)
        // The 30-second limit covers the whole call and is set only for bounded requests.
        if (boundedLifetime) {
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }

        val bodyStr = if (beforeSend == null) {
            awaitBody(call)
        } else {
            awaitPermittedBody(call, beforeSend)
        }

        // With an auth override the session is not handed to the decoder.
        decodeApiResponse<Unit>(
            body = bodyStr,
            targetType = Unit::class.java,
            gson = API.gson,
            silent = silent,
            getAccessToken = if (requestAuthOverride == null) validatedAuth else null,
            parseResponseStep2 = ParseResponseStep2,
            parseResponseStep3 = ParseResponseStep3,
            showBanner = { error: ApiResult.Error -> API.showErrorBanner(error) },
        )
    } catch (e: Exception) {
        // Rethrown so coroutine cancellation is not turned into an error result.
        if (e is CancellationException) {
            throw e
        }
        val error = LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status)
        val resultError = e.apiTransportError()
        Logger.error(error, "API")
        if (!silent) API.showErrorBanner(resultError)
        resultError
    }
}
