/*
 * Posts the caller's params, stamped with client fields and the session's safe_id and token, and
 * decodes the reply as a BoardStartResponse. A missing session, or one tied to a different
 * ServerEnv, ends the call before any request is built. The body is read through
 * awaitPermittedBody when a beforeSend hook is given, and through awaitBody otherwise. It is then
 * handed to decodeApiResponse, and errors come back as ApiResult.Error with a banner unless
 * silent.
 */
package app.quabedex.services

import app.quabedex.board.BoardStartResponse
import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun boardStart(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: ((() -> Unit))?,
    authOverride: Y3.h_2<*, *>?,
): ApiResult<BoardStartResponse> {
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        return ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in")).also { error ->
            if (!silent) API.showErrorBanner(error)
        }
    }

    return try {
        val body = params.toMutableMap()
        // Client fields are written after the caller's params, so a params entry with the same key
        // is replaced.
        body["_ver"] = "4.2.3"; body["_platform"] = "android"; body["roster_proto"] = 2L
        body["safe_id"] = auth.safeId; body["token"] = auth.token

        val jsonBody = API.gson.toJson(body)
        val requestBody = jsonBody.toRequestBody(API.jsonMediaType)

        // Only ServerEnv.DEV selects the first base URL; any other environment uses the second.
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val url = baseUrl + endpoint

        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")
        val activeClient = transport ?: API.client
        val call = activeClient.newCall(request)
        // With boundedLifetime true, a request that is still running after 30 seconds is aborted
        // and lands in the catch below.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)

        val beforeSendAction = beforeSend
        val responseBody = if (beforeSendAction == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSendAction)
        }

        // The session is only handed on when no auth override was given
        decodeApiResponse(
            responseBody, BoardStartResponse::class.java, API.gson, silent, if (authOverride == null) auth else null,
            parseOk = { body, type -> API.parseResponse(body, type) },
            parseError = { body -> API.parseError(body) },
            showErrorBanner = { error -> API.showErrorBanner(error) }
        )
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // The HTTP status is logged only when the failure is an HttpStatusException. Any other
        // exception is logged with a null status.
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
