/*
 * Sends an authenticated JSON POST for a board share draft and returns the outcome as an
 * ApiResult. The session must belong to the target environment. The caller's params are merged
 * with fixed client fields and the session's safeId and token, then sent to the base URL chosen by
 * target. The body is decoded as BoardShareDraftResponse. Every error except cancellation is
 * returned rather than thrown, and silent suppresses the banner on each error path.
 */
package app.quabedex.services

import app.quabedex.board.BoardShareDraftResponse
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun boardShareDraftPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    /** Cap the call's total time at 30 seconds. */
    boundedLifetime: Boolean = false,
    /** Checked before the request is sent. */
    beforeSend: (() -> Boolean)? = null,
    authOverride: Pair<String, String>? = null
): ApiResult<BoardShareDraftResponse> {
    // A missing session and a session from another environment both return the same auth_required
    // error, so a token never reaches the other server; only the mismatch is logged.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            Logger.warning(
                "Refusing authenticated request across server environments: $endpoint",
                category = "API"
            )
        }
        val error = ApiResult.Error(errorCode = "auth_required", message = "Please login first")
        if (!silent) API.showErrorBanner(error)
        return error
    }

    return try {
        // toMutableMap copies params, so the caller's map is left untouched; the puts run after
        // the copy, so same-named keys in params are overwritten.
        val payload = params.toMutableMap().apply {
            put("_ver", "3.7.0")
            put("_platform", "android")
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }

        val body = API.gson.toJson(payload).toRequestBody(API.jsonMediaType)
        val requestBuilder = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + endpoint)
            .method("POST", body)
            .header("Accept", "application/json")
        val request = requestBuilder.build()

        Logger.info("📡 POST $endpoint", category = "API")

        val call = API.client.newCall(request)
        // Set after newCall and before the call runs; without the flag the client's configured
        // timeouts apply unchanged.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        val responseBody = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }

        // A non-null authOverride withholds the session from decoding; both version callbacks do
        // nothing here.
        decodeApiResponse(
            responseBody = responseBody,
            clazz = BoardShareDraftResponse::class.java,
            gson = API.gson,
            silent = silent,
            session = if (authOverride == null) auth else null,
            accountVersions = {},
            rowVersions = {},
            showError = { API.showErrorBanner(it) }
        )
    } catch (e: Exception) {
        // Rethrown so coroutine cancellation keeps propagating instead of becoming an error
        // result.
        if (e is CancellationException) throw e
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(
                endpoint,
                e,
                (e as? HttpStatusException)?.status
            ),
            "API"
        )
        // Any other exception becomes an error result; for HttpStatusException, its status is also
        // included in the log line above.
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
