/*
 * Sends an authenticated JSON POST for a board share draft and returns the parsed
 * BoardShareDraftResponse. A session that is missing or belongs to another server environment ends
 * the call early with an auth_required error. Otherwise the caller's params are copied, fixed
 * client fields and the session credentials are added, and the host is picked from the
 * environment. The body is then awaited and parsed, and any failure is turned into an error
 * result.
 */
package app.quabedex.services

import app.quabedex.board.BoardShareDraftResponse
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun API.postBoardShareDraft(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: X3.h_2?
): ApiResult<BoardShareDraftResponse> {
    // A session from another server environment must never be sent along.
    if (auth == null || auth.env != target) {
        // Only a session bound to the wrong environment is logged; a null session fails without a
        // warning.
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        return ApiResult.Error(code = "auth_required", message = ErrorMapper.messageForCode("not_logged_in")).also {
            // With silent set, the error is still returned but no banner is shown.
            if (!silent) showErrorBanner(it)
        }
    }
    return try {
        // Copying leaves the caller's map untouched, and the fixed keys set below overwrite any
        // caller entries with the same names.
        val enriched = params.toMutableMap()
        enriched["_ver"] = "4.1.1"
        enriched["_platform"] = "android"
        enriched["roster_proto"] = 2L
        // The early return above guarantees that auth is non-null and matches target here.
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
        // This limit covers the whole call, not just connecting, so a slow body also fails after
        // 30 seconds.
        if (boundedLifetime) call.timeout().timeout(30, java.util.concurrent.TimeUnit.SECONDS)
        val bodyStr = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }
        // When authOverride is given, the session is not passed on to parseResponse.
        val requestAuth = if (authOverride == null) auth else null
        parseResponse<BoardShareDraftResponse>(bodyStr, silent, requestAuth)
    } catch (e: Exception) {
        // Cancellation is rethrown so that coroutine cancellation propagates instead of becoming
        // an error result.
        if (e is CancellationException) throw e
        // The status is null for failures that are not HttpStatusException, such as I/O errors.
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        apiTransportError(e).also { if (!silent) showErrorBanner(it) }
    }
}
