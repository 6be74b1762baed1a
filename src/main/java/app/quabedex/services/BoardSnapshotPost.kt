/*
 * Posts a board snapshot request with session credentials and returns a parsed
 * BoardSnapshotWireResponse. Before anything is sent, a missing session or one from a different
 * server environment produces an auth_required error. Otherwise the body is built by merging the
 * caller's params with fixed client fields, the token and the safe id, and is posted to the host
 * for the target environment. The response is parsed, and exceptions become a transport error
 * result.
 */
package app.quabedex.services

import app.quabedex.board.BoardSnapshotWireResponse
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun API.postBoardSnapshot(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: X3.h_2?
): ApiResult<BoardSnapshotWireResponse> {
    // A session from another server environment must never be sent along.
    if (auth == null || auth.env != target) {
        // The warning is logged only when a session exists but belongs to another environment.
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        return ApiResult.Error(code = "auth_required", message = ErrorMapper.messageForCode("not_logged_in")).also {
            // The banner is skipped when silent is true, but the error is returned either way.
            if (!silent) showErrorBanner(it)
        }
    }
    return try {
        // The map is a copy, so the caller's params are not mutated; a caller key matching a fixed
        // field is replaced.
        val enriched = params.toMutableMap()
        enriched["_ver"] = "4.1.1"
        enriched["_platform"] = "android"
        enriched["roster_proto"] = 2L
        // The auth value here is non-null and matches target, because of the early return above.
        enriched["safe_id"] = auth.safeId
        enriched["token"] = auth.token

        val jsonBody = gson.toJson(enriched)
        val body = jsonBody.toRequestBody(jsonMediaType)
        val base = if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example"
        val request = Request.Builder().apply {
            url(base + endpoint)
            method("POST", body)
            header("Accept", "application/json")
        }.build()

        Logger.info("📡 POST $endpoint", "API")
        val call = client.newCall(request)
        // With boundedLifetime, the entire call, including reading the body, must finish within 30
        // seconds.
        if (boundedLifetime) call.timeout().timeout(30, java.util.concurrent.TimeUnit.SECONDS)
        val bodyStr = if (beforeSend == null) {
            call.awaitBody()
        } else {
            // This path is taken only when a beforeSend callback is supplied.
            call.awaitPermittedBody(beforeSend)
        }
        // An authOverride causes parseResponse to receive null instead of the session.
        val requestAuth = if (authOverride == null) auth else null
        parseResponse<BoardSnapshotWireResponse>(bodyStr, silent, requestAuth)
    } catch (e: Exception) {
        // The CancellationException is rethrown so that coroutine cancellation is not reported as
        // a network error.
        if (e is CancellationException) throw e
        // The status is set only for HttpStatusException; other failures log a null status.
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        apiTransportError(e).also { if (!silent) showErrorBanner(it) }
    }
}
