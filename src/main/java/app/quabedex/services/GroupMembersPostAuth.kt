/*
 * Sends an authenticated JSON POST and decodes the reply as GroupMembersResponse. The session must
 * exist and match the target environment; otherwise an auth_required error is returned before any
 * network work. The caller's params are copied and stamped with fixed client fields and the
 * session's safe_id and token. The payload is then posted to the base URL chosen by environment.
 * Failures come back as an ApiResult error, with a banner only when silent is false.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import bodies.toRequestBody
import core.KeyValue
import app.error.ErrorMapper
import requests.RequestBuilder
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

private suspend fun groupMembersPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: KeyValue?,
): ApiResult<GroupMembersResponse> {
    // A null session is refused without a log line; a session from another environment, such as
    // DEV when the target is not DEV, is logged as refused.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            ApiLogger.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val error = ApiResult.Error(
            code = "auth_required",
            message = ErrorMapper.messageForCode("not_logged_in"),
        )
        if (!silent) API.showErrorBanner(error)
        return error
    }
    return try {
        // Copying leaves the caller's map untouched, and the keys set below overwrite any caller
        // keys with the same names.
        val payload = params.toMutableMap()
        payload["_ver"] = "4.1.1"
        payload["_platform"] = "android"
        payload["roster_proto"] = 2L
        payload["safe_id"] = auth.safeId
        payload["token"] = auth.token
        val jsonBody = API.gson.toJson(payload)
        val requestBody = jsonBody.toRequestBody(API.jsonMediaType)
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val request = RequestBuilder(1).apply {
            url("$baseUrl$endpoint")
            method("POST", requestBody)
            addHeader("Accept", "application/json")
        }.build()
        Logger.info("📡 POST $endpoint", "API")
        val call = API.client.newCall(request)
        if (boundedLifetime) {
            call.timeout.timeout(30, TimeUnit.SECONDS)
        }
        val body = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // The session is passed to the parser only when authOverride is null.
        API.parseResponse(
            body,
            GroupMembersResponse::class.java,
            silent,
            if (authOverride == null) auth else null,
        )
    } catch (error: Exception) {
        // Cancellation is rethrown so that the coroutine stops instead of being reported as a
        // network error.
        if (error is CancellationException) throw error
        val statusCode = (error as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, error, statusCode), "API")
        val apiError = apiTransportError(error)
        if (!silent) API.showErrorBanner(apiError)
        apiError
    }
}
