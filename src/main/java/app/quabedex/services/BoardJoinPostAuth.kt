/*
 * Posts an authenticated board-join request and returns the decoded ApiResult<T>. Before any
 * network use, the session must be non-null and match the expected server environment. The body
 * merges caller params with fixed client fields and the session's safe_id and token, and is posted
 * to the host for that environment. Failures other than cancellation are logged with the HTTP
 * status when known and returned as a transport error.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

private suspend inline fun <reified T> postAuthForBoardJoin(
    auth: AuthSession?,
    expectedEnv: ServerEnv,
    path: String,
    silent: Boolean,
    params: Map<String, Any?>,
    client: Call.Factory?,
    applyLongTimeout: Boolean,
    admit: (() -> Boolean)?,
    authorizeResponse: Y3.h_2?
): ApiResult<T> {
    // The request is rejected without network use when there is no session or it belongs to
    // another environment.
    if (auth == null || auth.env != expectedEnv) {
        if (auth != null) {
            BoardComposeHelpers.logConcatWarning("Refusing authenticated request across server environments: ", path, Logger, "API")
        }
        val err = ApiResult.Error(
            error = "auth_required",
            message = ErrorMapper.message("not_logged_in")
        )
        if (!silent) API.showErrorBanner(err)
        return err
    }

    return try {
        // Session credentials are put last. For example, params containing "token" to "x" are sent
        // with auth.token instead.
        val body = params.toMutableMap().apply {
            put("_ver", "4.2.3")
            put("_platform", "android")
            put("roster_proto", 2L)
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }
        val json = API.gson.toJson(body)
        val url = (if (expectedEnv == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + path

        val request = Request.Builder()
            .url(url)
            .post(json.toRequestBody(API.jsonMediaType))
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $path", "API")
        // The 30-second limit is applied only when applyLongTimeout is set; otherwise the client's
        // own timeouts apply.
        val execution = (client ?: API.client).newCall(request).let { processCall ->
            if (applyLongTimeout) processCall.timeout().timeout(30L, TimeUnit.SECONDS)
            processCall
        }
        val rawBody = if (admit == null) {
            execution.awaitBody()
        } else {
            execution.awaitPermittedBody(admit)
        }
        // The session is only handed to the decoder when no override was supplied.
        decodeApiResponse(
            rawBody,
            T::class.java,
            API.gson,
            silent,
            if (authorizeResponse == null) auth else null,
            { message -> Logger.info(message, "API") },
            { message -> Logger.error(message, "API") },
            { err -> API.showErrorBanner(err) }
        )
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // responseCode is non-null only for HttpStatusException, so other failures are logged
        // without a status.
        val responseCode = (e as? HttpStatusException)?.status
        val msg = LogPrivacyFormatter.apiNetworkError(path, e, responseCode)
        Logger.error(msg, "API")
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        err
    }
}
