/*
 * Posts a group member removal with the current session and decodes the reply as Unit, so only
 * success or an error matters. A missing session, or one whose env differs from target, yields
 * auth_required without sending anything. Otherwise the copied params gain fixed client fields
 * plus safe_id and token. They are serialized with API.gson and posted to the environment's base
 * URL. Exceptions other than cancellation are logged and mapped through apiTransportError.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import bodies.toRequestBody
import core.KeyValue
import app.error.ErrorMapper
import requests.RequestBuilder
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

private suspend fun groupRemoveMemberPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: KeyValue?,
): ApiResult<Unit> {
    // A session from another environment is logged before the refusal, but a null session is
    // refused without a log line.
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
        // The copy keeps the caller's params unchanged, and the fields written below replace any
        // caller entries with the same keys.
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
        // When boundedLifetime is false, no 30-second cap is placed on this call.
        if (boundedLifetime) {
            call.timeout.timeout(30, TimeUnit.SECONDS)
        }
        val body = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        API.parseResponse(
            body,
            Unit::class.java,
            silent,
            if (authOverride == null) auth else null,
        )
    } catch (error: Exception) {
        // Rethrowing keeps coroutine cancellation propagating instead of turning it into an error
        // result.
        if (error is CancellationException) throw error
        val statusCode = (error as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, error, statusCode), "API")
        val apiError = apiTransportError(error)
        if (!silent) API.showErrorBanner(apiError)
        apiError
    }
}
